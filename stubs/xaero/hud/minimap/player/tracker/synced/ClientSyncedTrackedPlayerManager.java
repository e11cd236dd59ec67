// Stand-in for Xaero's synced tracked-player manager (looked up by reflection): the players shown on the minimap,
// kept as update gave them until reset.
package xaero.hud.minimap.player.tracker.synced;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientSyncedTrackedPlayerManager {
	private final Map<UUID, TrackedPlayer> players = new LinkedHashMap<>();

	public void update(UUID id, double x, double y, double z, ResourceKey<Level> dimension) {
		this.players.put(id, new TrackedPlayer(x, y, z, dimension));
	}

	public void reset() {
		this.players.clear();
	}

	public Map<UUID, TrackedPlayer> getPlayers() {
		return this.players;
	}

	public record TrackedPlayer(double x, double y, double z, ResourceKey<Level> dimension) {
	}
}
