// Stand-in for Minecraft's FriendlyByteBuf: Minecraft's wire types (VarInt, length-capped UTF-8 strings, UUIDs)
// over a netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Wraps a netty buffer, while the game's FriendlyByteBuf extends ByteBuf itself, so only the
 * methods below exist.
 */
public class FriendlyByteBuf {
	private final ByteBuf source;

	public FriendlyByteBuf(ByteBuf source) {
		this.source = source;
	}

	public int readableBytes() {
		return this.source.readableBytes();
	}

	public int readVarInt() {
		int value = 0;
		for (int shift = 0; ; shift += 7) {
			if (shift >= 35) {
				throw new IllegalStateException("VarInt too big");
			}
			byte b = this.source.readByte();
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) {
				return value;
			}
		}
	}

	public FriendlyByteBuf writeVarInt(int value) {
		while ((value & ~0x7F) != 0) {
			this.source.writeByte((value & 0x7F) | 0x80);
			value >>>= 7;
		}
		this.source.writeByte(value);
		return this;
	}

	/**
	 * A string of at most maxLength characters, sent as a VarInt byte count and its UTF-8 bytes.
	 */
	public FriendlyByteBuf writeUtf(String value, int maxLength) {
		// Too-long strings throw IllegalArgumentException here; the game throws netty's
		// EncoderException.
		if (value.length() > maxLength) {
			throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
		}
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		if (bytes.length > maxLength * 3) {
			throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
		}
		writeVarInt(bytes.length);
		this.source.writeBytes(bytes);
		return this;
	}

	public String readUtf(int maxLength) {
		int byteCount = readVarInt();
		// Bad lengths throw IllegalArgumentException here; the game throws DecoderException.
		if (byteCount < 0 || byteCount > maxLength * 3) {
			throw new IllegalArgumentException("The received encoded string buffer length is not allowed (" + byteCount + ", max " + maxLength * 3 + ")");
		}
		if (byteCount > this.source.readableBytes()) {
			throw new IllegalArgumentException("Not enough bytes in buffer, expected " + byteCount + ", but got " + this.source.readableBytes());
		}
		byte[] bytes = new byte[byteCount];
		this.source.readBytes(bytes);
		String value = new String(bytes, StandardCharsets.UTF_8);
		if (value.length() > maxLength) {
			throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
		}
		return value;
	}

	public FriendlyByteBuf writeUUID(UUID uuid) {
		this.source.writeLong(uuid.getMostSignificantBits());
		this.source.writeLong(uuid.getLeastSignificantBits());
		return this;
	}

	public UUID readUUID() {
		return new UUID(this.source.readLong(), this.source.readLong());
	}

	public FriendlyByteBuf writeLong(long value) {
		this.source.writeLong(value);
		return this;
	}

	public long readLong() {
		return this.source.readLong();
	}

	public FriendlyByteBuf writeDouble(double value) {
		this.source.writeDouble(value);
		return this;
	}

	public double readDouble() {
		return this.source.readDouble();
	}

	public FriendlyByteBuf writeFloat(float value) {
		this.source.writeFloat(value);
		return this;
	}

	public float readFloat() {
		return this.source.readFloat();
	}
}
