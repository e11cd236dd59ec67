/*
 * A packet that carries a server tick count and a world seed as two longs. CODEC encodes the
 * packet through write and decodes it through the buffer constructor, and type() returns ID for
 * routing.
 */
package com.qualaza.xaerosplayerposition.payload;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * 携带服务器当前 tick 与世界种子的 payload。
 */
public record WorldSeedPayload(long serverTick, long seed) implements CustomPacketPayload {
	public static final Type<WorldSeedPayload> ID = new Type<>(Identifier.fromNamespaceAndPath("xaeros-playerposition", "world_seed"));
	public static final StreamCodec<RegistryFriendlyByteBuf, WorldSeedPayload> CODEC = CustomPacketPayload.codec(
		WorldSeedPayload::write,
		WorldSeedPayload::new
	);

	private WorldSeedPayload(RegistryFriendlyByteBuf buf) {
		// Reads serverTick and then seed, matching write; swapping the order on either side would
		// exchange the two values.
		this(buf.readLong(), buf.readLong());
	}

	private void write(RegistryFriendlyByteBuf buf) {
		buf.writeLong(serverTick);
		buf.writeLong(seed);
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return ID;
	}
}
