/*
 * Checks that the position payloads of both programs come back unchanged after an encode and
 * decode, and that each codec refuses a player name over 32 characters.
 */
package com.qualaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;

import org.junit.jupiter.api.Test;

/**
 * The PlayerPositionsPayload wire format of both programs, through their own codecs.
 */
class PayloadWireFormatTest {
	/**
	 * The ids are random on each run, so the round trip must hold for any UUID.
	 */
	static final UUID ALICE = UUID.randomUUID();
	static final UUID BOB = UUID.randomUUID();

	@Test
	void positionsDecodeToTheSameEntriesInOrderAndNamesOverThirtyTwoCharactersFail() {
		// The entries cover a negative fraction, a y below zero, a large z, a yaw past 180 and
		// below zero, and a non-ASCII name; putting Bob first checks that order is kept.
		var fabric = new com.qualaza.xaerosplayerposition.payload.PlayerPositionsPayload(42, List.of(
			new com.qualaza.xaerosplayerposition.payload.PlayerPositionsPayload.Entry(BOB, "Bob", "minecraft:the_nether", -1.5, 70, 1e7, 181.25f),
			new com.qualaza.xaerosplayerposition.payload.PlayerPositionsPayload.Entry(ALICE, "Älice", "minecraft:overworld", 0.25, -64, 3, -90f)));
		// transfer writes the payload to a buffer and reads it back with the codec; equality needs
		// every field and the entry order to match.
		assertEquals(fabric, RegistryFriendlyByteBuf.transfer(com.qualaza.xaerosplayerposition.payload.PlayerPositionsPayload.CODEC, fabric));
		var neoForge = new com.qualaza.playerposition.PlayerPositionsPayload(42, List.of(
			new com.qualaza.playerposition.PlayerPositionsPayload.Entry(BOB, "Bob", "minecraft:the_nether", -1.5, 70, 1e7, 181.25f),
			new com.qualaza.playerposition.PlayerPositionsPayload.Entry(ALICE, "Älice", "minecraft:overworld", 0.25, -64, 3, -90f)));
		assertEquals(neoForge, RegistryFriendlyByteBuf.transfer(com.qualaza.playerposition.PlayerPositionsPayload.STREAM_CODEC, neoForge));

		// 33 characters, one more than the codecs allow; encoding alone must throw.
		String longName = "A".repeat(33);
		assertThrows(IllegalArgumentException.class, () -> com.qualaza.xaerosplayerposition.payload.PlayerPositionsPayload.CODEC.encode(
			new RegistryFriendlyByteBuf(Unpooled.buffer()), new com.qualaza.xaerosplayerposition.payload.PlayerPositionsPayload(1, List.of(
				new com.qualaza.xaerosplayerposition.payload.PlayerPositionsPayload.Entry(ALICE, longName, "minecraft:overworld", 0, 0, 0, 0)))));
		assertThrows(IllegalArgumentException.class, () -> com.qualaza.playerposition.PlayerPositionsPayload.STREAM_CODEC.encode(
			new RegistryFriendlyByteBuf(Unpooled.buffer()), new com.qualaza.playerposition.PlayerPositionsPayload(1, List.of(
				new com.qualaza.playerposition.PlayerPositionsPayload.Entry(ALICE, longName, "minecraft:overworld", 0, 0, 0, 0)))));
	}
}
