package com.qualaza.xaerosplayerposition.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ClientScreens {
	private ClientScreens() {
	}

	/**
	 * The screen the client shows now, or null in game.
	 */
	public static Screen currentScreen(Minecraft client) {
		return client.screen;
	}
}
