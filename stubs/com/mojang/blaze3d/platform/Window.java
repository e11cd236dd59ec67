// Stand-in for Minecraft's game window: its handle, GUI size and the keys held down on it.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Window {
	private static final Map<Long, Window> BY_HANDLE = new HashMap<>();

	private final long handle;
	private final int guiScaledWidth;
	private final int guiScaledHeight;
	private final Set<Integer> heldKeys = new HashSet<>();

	public Window(int guiScaledWidth, int guiScaledHeight) {
		// Handles here are counted from 1 in creation order, unlike the game's window, whose
		// handle comes from GLFW.
		this.handle = BY_HANDLE.size() + 1L;
		this.guiScaledWidth = guiScaledWidth;
		this.guiScaledHeight = guiScaledHeight;
		BY_HANDLE.put(this.handle, this);
	}

	static Window byHandle(long handle) {
		return BY_HANDLE.get(handle);
	}

	public long getWindow() {
		return this.handle;
	}

	public int getGuiScaledWidth() {
		return this.guiScaledWidth;
	}

	public int getGuiScaledHeight() {
		return this.guiScaledHeight;
	}

	public void pressKey(int key) {
		this.heldKeys.add(key);
	}

	public void releaseKey(int key) {
		this.heldKeys.remove(key);
	}

	boolean isKeyHeld(int key) {
		return this.heldKeys.contains(key);
	}
}
