// Stand-in for Fabric API's HudElementRegistry: the HUD elements in drawing order; the host draws them each frame.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
	private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

	private HudElementRegistry() {
	}

	public static void addLast(Identifier id, HudElement element) {
		if (ELEMENTS.putIfAbsent(id, element) != null) {
			throw new IllegalArgumentException("HUD element " + id + " is already registered");
		}
	}

	/**
	 * The game's HUD pass: every element, in order.
	 */
	public static void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
		for (HudElement element : ELEMENTS.values()) {
			element.extractRenderState(graphics, deltaTracker);
		}
	}
}
