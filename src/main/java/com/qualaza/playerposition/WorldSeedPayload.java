/*
 * Carries a server tick count and a world seed from server to client as a custom payload, which
 * STREAM_CODEC encodes as two longs through write and the private constructor.
 */
package com.qualaza.playerposition;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record WorldSeedPayload(long serverTick, long seed) implements CustomPacketPayload {
	public static final Type<WorldSeedPayload> TYPE =
		new Type<WorldSeedPayload>(ResourceLocation.fromNamespaceAndPath(XaerosPlayerPosition.RESOURCE_NAMESPACE, "world_seed"));

	public static final StreamCodec<RegistryFriendlyByteBuf, WorldSeedPayload> STREAM_CODEC =
		StreamCodec.ofMember((payload, buf) -> payload.write(buf), buf -> new WorldSeedPayload(buf));

	/**
	 * Reads the two longs in the order write emits them, tick first and then seed, so changing
	 * either side alone would swap the fields.
	 */
	private WorldSeedPayload(FriendlyByteBuf buf) {
		this(buf.readLong(), buf.readLong());
	}

	private void write(FriendlyByteBuf buf) {
		buf.writeLong(this.serverTick);
		buf.writeLong(this.seed);
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
