// Stand-in for Xaero's MinimapProcessor (looked up by reflection): the normal and enlarged render states, which
// of them is shown, and the synced tracked-player manager.
package xaero.common.minimap;

import xaero.hud.minimap.player.tracker.synced.ClientSyncedTrackedPlayerManager;
import xaero.hud.minimap.render.MinimapPipRenderState;

public class MinimapProcessor {
	private final MinimapPipRenderState renderState;
	private final MinimapPipRenderState enlargedRenderState;
	private final ClientSyncedTrackedPlayerManager syncedTrackedPlayerManager = new ClientSyncedTrackedPlayerManager();
	private boolean enlargedMap;

	public MinimapProcessor(MinimapPipRenderState renderState, MinimapPipRenderState enlargedRenderState) {
		this.renderState = renderState;
		this.enlargedRenderState = enlargedRenderState;
	}

	public MinimapPipRenderState getRenderState() {
		return this.renderState;
	}

	public MinimapPipRenderState getEnlargedRenderState() {
		return this.enlargedRenderState;
	}

	public boolean isEnlargedMap() {
		return this.enlargedMap;
	}

	public void setEnlargedMap(boolean enlargedMap) {
		this.enlargedMap = enlargedMap;
	}

	public ClientSyncedTrackedPlayerManager getSyncedTrackedPlayerManager() {
		return this.syncedTrackedPlayerManager;
	}
}
