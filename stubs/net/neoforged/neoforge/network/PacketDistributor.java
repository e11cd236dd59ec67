// Stand-in for NeoForge's PacketDistributor: sends payloads to a player through the registered codec; when the
// player is the one this game's client plays as, the client's registered handler gets the decoded payload.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
	private PacketDistributor() {
	}

	public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
		send(player, payload);
		for (CustomPacketPayload next : payloads) {
			send(player, next);
		}
	}

	private static <T extends CustomPacketPayload> void send(ServerPlayer player, CustomPacketPayload payload) {
		PayloadRegistrar.Registration<T> registration = PayloadRegistrar.clientbound(payload.type());
		@SuppressWarnings("unchecked")
		T received = RegistryFriendlyByteBuf.transfer(registration.codec(), (T) payload);
		player.receivedPayloads.add(received);
		Minecraft client = Minecraft.getInstance();
		if (client != null && client.isLocalPlayer(player.getUUID())) {
			// This stub runs the client handler at once on the sending thread, while NeoForge
			// sends the payload over the connection to be handled later.
			registration.handler().handle(received, () -> client.player);
		}
	}
}
