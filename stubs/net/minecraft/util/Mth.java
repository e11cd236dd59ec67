// Stand-in for Minecraft's Mth math helpers.
package net.minecraft.util;

public final class Mth {
	private Mth() {
	}

	public static float abs(float value) {
		return Math.abs(value);
	}
}
