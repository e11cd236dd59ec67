// Stand-in for Fabric API's ClientPlayNetworking: this client's receivers, and sending to the server through the
// codec registered for the type.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ClientPlayNetworking {
	private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	private ClientPlayNetworking() {
	}

	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type, handler) == null;
	}

	/**
	 * Sends as this client's player on its integrated server.
	 */
	public static void send(CustomPacketPayload payload) {
		Minecraft client = Minecraft.getInstance();
		ServerPlayer self = client.getSingleplayerServer().getPlayerList().getPlayer(client.player.getUUID());
		CustomPacketPayload received = RegistryFriendlyByteBuf.transfer(PayloadTypeRegistry.serverboundPlay().codec(payload.type()), payload);
		// Passes the payload to the server's receiver within this call; Fabric API writes it to
		// the connection instead.
		ServerPlayNetworking.receive(self, received);
	}

	/**
	 * Only the player that this game's client plays as has a client, and it takes the types it has receivers for.
	 */
	public static boolean canReceive(ServerPlayer player, CustomPacketPayload.Type<?> type) {
		Minecraft client = Minecraft.getInstance();
		return client != null && client.isLocalPlayer(player.getUUID()) && RECEIVERS.containsKey(type);
	}

	/**
	 * Hands a payload that reached the player to this client's receiver, when the player is this client's.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> void deliver(ServerPlayer player, T payload) {
		if (canReceive(player, payload.type())) {
			((PlayPayloadHandler<T>) RECEIVERS.get(payload.type())).receive(payload, new Context(Minecraft.getInstance()));
		}
	}

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public record Context(Minecraft client) {
	}
}
