/*
 * Server-side setup that registers two clientbound payload types and the teleport request handler,
 * then broadcasts a player-position snapshot on every fifth server tick. Each snapshot holds one
 * entry per online player, is built once, and is sent to every player whose client can receive it.
 * Every twentieth tick the overworld seed is sent as well. The server tick count is stamped into
 * both payloads.
 */
package com.qualaza.xaerosplayerposition;

import com.qualaza.xaerosplayerposition.payload.PlayerPositionsPayload;
import com.qualaza.xaerosplayerposition.payload.WorldSeedPayload;
import com.qualaza.xaerosplayerposition.social.TeleportRequestHandler;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XaerosPlayerposition implements ModInitializer {
	public static final String MOD_ID = "xaeros-playerposition";

	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		// The IDs are registered before the tick handler can send anything, and the canSend checks
		// below skip clients that cannot receive these IDs.
		PayloadTypeRegistry.clientboundPlay().register(PlayerPositionsPayload.ID, PlayerPositionsPayload.CODEC);
		PayloadTypeRegistry.clientboundPlay().register(WorldSeedPayload.ID, WorldSeedPayload.CODEC);
		TeleportRequestHandler.init();

		ServerTickEvents.END_SERVER_TICK.register(server -> {
			int tickCount = server.getTickCount();
			// At 20 ticks per second this sends positions four times a second.
			if (tickCount % 5 != 0) {
				return;
			}

			List<ServerPlayer> onlinePlayers = server.getPlayerList().getPlayers();
			if (onlinePlayers.isEmpty()) {
				return;
			}

			// The same entry list and payload object are shared by every recipient in this tick.
			List<PlayerPositionsPayload.Entry> entries = new ArrayList<>(onlinePlayers.size());
			for (ServerPlayer player : onlinePlayers) {
				entries.add(PlayerPositionsPayload.Entry.fromPlayer(player));
			}

			ServerLevel overworld = server.overworld();
			// Without an overworld the seed falls back to 0.
			long worldSeed = overworld == null ? 0L : overworld.getSeed();
			PlayerPositionsPayload payload = new PlayerPositionsPayload(tickCount, entries);
			// Every multiple of 20 is also a multiple of 5, so those ticks pass the earlier check:
			// tick 40 sends both payloads, while tick 45 sends only positions.
			WorldSeedPayload worldSeedPayload = tickCount % 20 == 0 ? new WorldSeedPayload(tickCount, worldSeed) : null;
			for (ServerPlayer target : onlinePlayers) {
				if (ServerPlayNetworking.canSend(target, PlayerPositionsPayload.ID)) {
					ServerPlayNetworking.send(target, payload);
				}

				if (worldSeedPayload != null && ServerPlayNetworking.canSend(target, WorldSeedPayload.ID)) {
					ServerPlayNetworking.send(target, worldSeedPayload);
				}
			}
		});

		LOGGER.info("Initialized {}", MOD_ID);
	}

	/**
	 * Builds an identifier in this mod's namespace, e.g. id("x") gives xaeros-playerposition:x.
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}
}
