package com.qualaza.playerposition.client.data;

import com.qualaza.playerposition.PlayerPositionsPayload;
import com.qualaza.playerposition.WorldSeedPayload;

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

/**
 * Two snapshots: local from the client's loaded level every 10 ticks, and server-wide from
 * payloads about once a second.
 */
public final class PlayerPositionStore {
	private static final Map<UUID, TrackedPlayer> localPlayers = new HashMap<>();
	private static final Map<UUID, TrackedPlayer> serverPlayers = new HashMap<>();
	private static Long serverWorldSeed;
	/**
	 * -1 marks "never updated" for both timestamps.
	 */
	private static long lastLocalUpdateTick = -1L;
	private static long lastServerUpdateMs = -1L;

	private PlayerPositionStore() {
	}

	public static void clear() {
		// Keep local/remote snapshots and render seed in one place so all logout paths clear everything.
		localPlayers.clear();
		serverPlayers.clear();
		serverWorldSeed = null;
		lastLocalUpdateTick = -1L;
		lastServerUpdateMs = -1L;
	}

	public static void updateFromServer(PlayerPositionsPayload payload) {
		// Replace server snapshot instead of mutating in place to avoid stale players surviving.
		serverPlayers.clear();
		for (PlayerPositionsPayload.Entry entry : payload.entries()) {
			serverPlayers.put(entry.uuid(), new TrackedPlayer(
				entry.uuid(),
				entry.name(),
				entry.dimensionId(),
				entry.x(),
				entry.y(),
				entry.z(),
				entry.yaw()
			));
		}
		lastServerUpdateMs = System.currentTimeMillis();
	}

	public static void updateLocalSnapshot(Minecraft client) {
		if (client.level == null) {
			localPlayers.clear();
			lastLocalUpdateTick = -1L;
			return;
		}

		long tick = client.level.getGameTime();
		// Refresh local snapshot every 10 ticks.
		if (tick == lastLocalUpdateTick || tick % 10L != 0L) {
			return;
		}
		lastLocalUpdateTick = tick;
		localPlayers.clear();

		// client.level holds one dimension, so every local entry gets the same dimension ID.
		String dimensionId = client.level.dimension().location().toString();
		for (AbstractClientPlayer player : client.level.players()) {
			localPlayers.put(player.getUUID(), new TrackedPlayer(
				player.getUUID(),
				player.getScoreboardName(),
				dimensionId,
				player.getX(),
				player.getY(),
				player.getZ(),
				player.getYRot()
			));
		}
	}

	public static void updateWorldSeed(WorldSeedPayload payload) {
		// Latest world seed sent by the server, read back for rendering.
		serverWorldSeed = payload.seed();
	}

	public static Long getWorldSeedForRender() {
		return serverWorldSeed;
	}

	public static Collection<TrackedPlayer> getPlayersForRender() {
		UUID localUuid = getLocalPlayerUuid();
		if (localUuid == null) {
			// Without a local player only one source is used: server data while fresh, otherwise
			// the local snapshot.
			return hasFreshServerData() ? serverPlayers.values() : localPlayers.values();
		}

		// Local snapshot entries take precedence over server entries for the same player.
		Map<UUID, TrackedPlayer> merged = new HashMap<>();
		// Stale server entries are dropped entirely rather than mixed with local ones.
		if (hasFreshServerData()) {
			for (TrackedPlayer p : serverPlayers.values()) {
				merged.put(p.uuid(), p);
			}
		}
		for (TrackedPlayer p : localPlayers.values()) {
			merged.put(p.uuid(), p);
		}
		// Returns a view of a fresh map here, but the branch above returns live views of the
		// store's maps.
		return merged.values();
	}

	private static UUID getLocalPlayerUuid() {
		Minecraft client = Minecraft.getInstance();
		return client != null && client.player != null ? client.player.getUUID() : null;
	}

	public static List<String> getKnownPlayerNames(Minecraft client) {
		// Filter UI can show options even before other players enter this client's local world view.
		Set<String> names = new HashSet<>();
		for (TrackedPlayer tracked : localPlayers.values()) {
			names.add(tracked.name());
		}
		for (TrackedPlayer tracked : serverPlayers.values()) {
			names.add(tracked.name());
		}

		if (client != null && client.getConnection() != null) {
			// Add every online profile as well, including players outside render distance.
			for (PlayerInfo entry : client.getConnection().getOnlinePlayers()) {
				names.add(entry.getProfile().getName());
			}
		}

		List<String> sorted = new ArrayList<>(names);
		// Natural order is case-sensitive, so uppercase names sort first; names differing only in
		// case appear separately.
		sorted.sort(Comparator.naturalOrder());
		return sorted;
	}

	public static boolean hasFreshServerData() {
		if (lastServerUpdateMs < 0L) {
			return false;
		}
		// Fresh means under 5 s, five send intervals; abs also accepts a wall clock that moved
		// backward.
		return Math.abs(System.currentTimeMillis() - lastServerUpdateMs) < 5000L;
	}
}
