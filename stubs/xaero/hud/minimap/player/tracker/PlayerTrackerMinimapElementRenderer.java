// Stand-in for Xaero's tracked-player minimap element, the target of XaeroTrackedPlayersMinimapMixin: whether the
// tracked players are drawn on the minimap, as Xaero's settings say.
package xaero.hud.minimap.player.tracker;

public class PlayerTrackerMinimapElementRenderer {
	private final boolean shownBySettings;

	public PlayerTrackerMinimapElementRenderer(boolean shownBySettings) {
		this.shownBySettings = shownBySettings;
	}

	public boolean shouldRender() {
		return this.shownBySettings;
	}
}
