// Stand-in for Xaero's minimap render state (looked up by reflection): where the minimap box is drawn.
package xaero.hud.minimap.render;

public class MinimapPipRenderState {
	private final int x1;
	private final int y1;
	private final int scaledHorizontalPadding;
	private final int scaledVerticalPadding;
	private final int boxSize;

	public MinimapPipRenderState(int x1, int y1, int scaledHorizontalPadding, int scaledVerticalPadding, int boxSize) {
		this.x1 = x1;
		this.y1 = y1;
		this.scaledHorizontalPadding = scaledHorizontalPadding;
		this.scaledVerticalPadding = scaledVerticalPadding;
		this.boxSize = boxSize;
	}

	public int x1() {
		return this.x1;
	}

	public int y1() {
		return this.y1;
	}

	public int getScaledHorizontalPadding() {
		return this.scaledHorizontalPadding;
	}

	public int getScaledVerticalPadding() {
		return this.scaledVerticalPadding;
	}

	public int getBoxSize() {
		return this.boxSize;
	}
}
