// Stand-in for Minecraft's RegistryFriendlyByteBuf, the buffer that play payloads are written to.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.network.codec.StreamCodec;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
	public RegistryFriendlyByteBuf(ByteBuf source) {
		super(source);
	}

	/**
	 * What a connection does with a payload: encodes it with the codec into fresh bytes and decodes those again;
	 * bytes left over after decoding are an error, as in the game.
	 */
	public static <T> T transfer(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, T value) {
		RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
		codec.encode(buf, value);
		T decoded = codec.decode(buf);
		if (buf.readableBytes() > 0) {
			throw new IllegalStateException(buf.readableBytes() + " bytes left after decoding " + decoded);
		}
		return decoded;
	}
}
