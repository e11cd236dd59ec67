// Stand-in for Xaero's World Map screen, the target of the GuiMap mixins: the camera and zoom fields that the
// overlay reads by name.
package xaero.map.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class GuiMap extends Screen {
	private final double cameraX;
	private final double cameraZ;
	private final double scale;
	private final double userScale;
	private final int screenScale;

	public GuiMap(double cameraX, double cameraZ, double scale, double userScale, int screenScale) {
		super(Component.literal("World Map"));
		this.cameraX = cameraX;
		this.cameraZ = cameraZ;
		this.scale = scale;
		this.userScale = userScale;
		this.screenScale = screenScale;
	}
}
