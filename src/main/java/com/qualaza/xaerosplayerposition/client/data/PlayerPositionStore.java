/*
 * Client-side cache of player positions from two sources. Server payloads replace the server map
 * whole on each arrival. A local snapshot of players in the client's current level is rebuilt
 * every 10 game ticks. Render reads merge the two: server data counts only while under 5 seconds
 * old, and local entries override server ones for the same UUID. The store also holds the last
 * received world seed and builds a sorted name list for the filter UI. clear resets everything to
 * the state before the first update.
 */
package com.qualaza.xaerosplayerposition.client.data;

import com.qualaza.xaerosplayerposition.payload.PlayerPositionsPayload;
import com.qualaza.xaerosplayerposition.payload.WorldSeedPayload;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;

public final class PlayerPositionStore {
	/**
	 * Both maps are keyed by UUID, so each source holds at most one entry per player.
	 */
	private static final Map<UUID, TrackedPlayer> localPlayers = new HashMap<>();
	private static final Map<UUID, TrackedPlayer> serverPlayers = new HashMap<>();
	/**
	 * Boxed so null can mean no seed received since the last clear.
	 */
	private static Long serverWorldSeed;
	private static long lastLocalUpdateTick = -1L;
	/**
	 * -1 marks that no server payload has arrived, which makes hasFreshServerData return false.
	 */
	private static long lastServerUpdateMs = -1L;

	private PlayerPositionStore() {
	}

	public static void clear() {
		localPlayers.clear();
		serverPlayers.clear();
		serverWorldSeed = null;
		lastLocalUpdateTick = -1L;
		lastServerUpdateMs = -1L;
	}

	public static void updateFromServer(PlayerPositionsPayload payload) {
		// Clearing first means players missing from the latest payload disappear at once instead
		// of lingering.
		serverPlayers.clear();
		for (PlayerPositionsPayload.Entry entry : payload.entries()) {
			serverPlayers.put(entry.uuid(), new TrackedPlayer(
					entry.uuid(),
					entry.name(),
					entry.dimensionId(),
					entry.x(),
					entry.y(),
					entry.z(),
					entry.yaw()));
		}
		// Freshness uses the local wall-clock time of receipt, not the server tick in the payload.
		lastServerUpdateMs = System.currentTimeMillis();
	}

	public static void updateLocalSnapshot(Minecraft client) {
		if (client.level == null) {
			localPlayers.clear();
			lastLocalUpdateTick = -1L;
			return;
		}

		long tick = client.level.getGameTime();
		// Update local players every 10 ticks (0.5 seconds)
		if (tick != lastLocalUpdateTick && tick % 10 == 0) {
			lastLocalUpdateTick = tick;
			localPlayers.clear();
			// Every player from client.level.players() gets the current level's dimension.
			String dimensionId = client.level.dimension().identifier().toString();
			for (AbstractClientPlayer player : client.level.players()) {
				localPlayers.put(player.getUUID(), new TrackedPlayer(
						player.getUUID(),
						player.getScoreboardName(),
						dimensionId,
						player.getX(),
						player.getY(),
						player.getZ(),
						player.getYRot()));
			}
		}
	}

	public static void updateWorldSeed(WorldSeedPayload payload) {
		serverWorldSeed = payload.seed();
	}

	public static Long getWorldSeedForRender() {
		return serverWorldSeed;
	}

	/**
	 * Returns players to render on the map.
	 * Merges fresh server-provided positions with local positions; local positions win for players
	 * the client itself can see.
	 */
	public static Collection<TrackedPlayer> getPlayersForRender() {
		// Without a local player, use fresh server data if present, otherwise the local snapshot
		UUID localUuid = getLocalPlayerUuid();
		// In this branch the caller gets a live view of one of the store's own maps.
		if (localUuid == null) {
			return hasFreshServerData() ? serverPlayers.values() : localPlayers.values();
		}

		// A new map on each call, so later store updates do not change the returned values.
		Map<UUID, TrackedPlayer> merged = new HashMap<>();
		
		// First pass: include server players so players outside loaded chunks are still present.
		if (hasFreshServerData()) {
			for (TrackedPlayer p : serverPlayers.values()) {
				merged.put(p.uuid(), p);
			}
		}
		
		// Second pass: local positions override server ones for players in loaded chunks.
		for (TrackedPlayer p : localPlayers.values()) {
			// For example, if the server reports a player at x=100 and the local snapshot has
			// x=102, the merged entry uses 102.
			merged.put(p.uuid(), p);
		}
		return merged.values();
	}

	private static UUID getLocalPlayerUuid() {
		Minecraft client = Minecraft.getInstance();
		return client != null && client.player != null ? client.player.getUUID() : null;
	}

	/**
	 * Names come from both maps and the connection's online list. The set only removes exact
	 * duplicates, so "Alex" and "alex" both stay. The natural order is case-sensitive, so
	 * uppercase names sort before lowercase ones.
	 */
	public static List<String> getKnownPlayerNames(Minecraft client) {
		Set<String> names = new HashSet<>();

		for (TrackedPlayer tracked : localPlayers.values()) {
			names.add(tracked.name());
		}
		for (TrackedPlayer tracked : serverPlayers.values()) {
			names.add(tracked.name());
		}

		if (client != null && client.getConnection() != null) {
			for (PlayerInfo entry : client.getConnection().getOnlinePlayers()) {
				names.add(entry.getProfile().name());
			}
		}

		List<String> sorted = new ArrayList<>(names);
		sorted.sort(Comparator.naturalOrder());
		return sorted;
	}

	public static boolean hasFreshServerData() {
		if (lastServerUpdateMs < 0) {
			return false;
		}
		// The data is fresh while the absolute gap from the last receipt is under 5000 ms: a
		// receipt at 10000 is fresh at 14999 and stale at 15000.
		return Mth.abs(System.currentTimeMillis() - lastServerUpdateMs) < 5000.0F;
	}
}
