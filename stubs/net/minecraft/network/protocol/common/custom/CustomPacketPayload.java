// Stand-in for Minecraft's CustomPacketPayload: a mod's packet, named by its Type.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public interface CustomPacketPayload {
	Type<? extends CustomPacketPayload> type();

	static <B extends FriendlyByteBuf, T extends CustomPacketPayload> StreamCodec<B, T> codec(
			StreamCodec.StreamMemberEncoder<B, T> encoder, StreamCodec.StreamDecoder<B, T> decoder) {
		return StreamCodec.ofMember(encoder, decoder);
	}

	record Type<T extends CustomPacketPayload>(ResourceLocation id) {
	}
}
