/*
 * A client-to-server packet that carries only the UUID of the player a teleport is requested to.
 * CODEC writes and reads that UUID, and type() returns ID so networking can route the packet to
 * its registered receiver.
 */
package com.qualaza.xaerosplayerposition.payload;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * 传送邀请 payload。
 */
public record TeleportRequestPayload(UUID targetUuid) implements CustomPacketPayload {
	public static final Type<TeleportRequestPayload> ID = new Type<>(Identifier.fromNamespaceAndPath("xaeros-playerposition", "teleport_request"));
	public static final StreamCodec<RegistryFriendlyByteBuf, TeleportRequestPayload> CODEC = CustomPacketPayload.codec(
		TeleportRequestPayload::write,
		TeleportRequestPayload::new
	);

	/**
	 * Reads in the same order write encodes, so CODEC round-trips the UUID.
	 */
	private TeleportRequestPayload(RegistryFriendlyByteBuf buf) {
		this(buf.readUUID());
	}

	private void write(RegistryFriendlyByteBuf buf) {
		buf.writeUUID(targetUuid);
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return ID;
	}
}
