// Stand-in for Fabric API's ServerPlayNetworking: server-side receivers, and sending to a player's client through
// the codec registered for the type.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
	private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

	private ServerPlayNetworking() {
	}

	public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
		return RECEIVERS.putIfAbsent(type, handler) == null;
	}

	/**
	 * True only when the player's client registered a receiver for the type.
	 */
	public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
		return ClientPlayNetworking.canReceive(player, type);
	}

	public static void send(ServerPlayer player, CustomPacketPayload payload) {
		CustomPacketPayload received = RegistryFriendlyByteBuf.transfer(PayloadTypeRegistry.clientboundPlay().codec(payload.type()), payload);
		player.receivedPayloads.add(received);
		// The client's receiver runs within this call; Fabric API writes the payload to the
		// player's connection instead.
		ClientPlayNetworking.deliver(player, received);
	}

	/**
	 * The server's side of a payload that a player's client sent.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends CustomPacketPayload> void receive(ServerPlayer player, T payload) {
		PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type());
		if (handler == null) {
			throw new IllegalStateException("No server receiver for " + payload.type().id());
		}
		handler.receive(payload, new Context(player));
	}

	public interface PlayPayloadHandler<T extends CustomPacketPayload> {
		void receive(T payload, Context context);
	}

	public record Context(ServerPlayer player) {
		public MinecraftServer server() {
			return this.player.level().getServer();
		}
	}
}
