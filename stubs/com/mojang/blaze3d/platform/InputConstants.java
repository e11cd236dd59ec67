// Stand-in for Minecraft's InputConstants: key codes and whether a key is held on the window.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
	public static final int KEY_TAB = GLFW.GLFW_KEY_TAB;

	private InputConstants() {
	}

	public static boolean isKeyDown(Window window, int key) {
		return window.isKeyHeld(key);
	}

	public static boolean isKeyDown(long window, int key) {
		Window held = Window.byHandle(window);
		return held != null && held.isKeyHeld(key);
	}

	public enum Type {
		KEYSYM
	}
}
