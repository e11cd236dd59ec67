// Stand-in for Minecraft's client: the local player, its level, the screen shown, the font, the connection (tab
// list) and the window. The host joins it to an integrated server.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;

public class Minecraft {
	private static Minecraft instance;

	public LocalPlayer player;
	public ClientLevel level;
	public Screen screen;
	public final Font font = new Font();
	private final Window window = new Window(427, 240);
	private ClientPacketListener connection;
	private MinecraftServer singleplayerServer;

	public Minecraft() {
		instance = this;
	}

	public static Minecraft getInstance() {
		return instance;
	}

	/**
	 * Plays on the server as the given player in the given client level, with the given tab list.
	 */
	public void joinWorld(MinecraftServer server, ClientPacketListener connection, ClientLevel level, LocalPlayer player) {
		this.singleplayerServer = server;
		this.connection = connection;
		this.level = level;
		this.player = player;
	}

	public void disconnect() {
		this.singleplayerServer = null;
		this.connection = null;
		this.level = null;
		this.player = null;
		setScreen(null);
	}

	public boolean isLocalPlayer(UUID uuid) {
		return this.player != null && this.player.getUUID().equals(uuid);
	}

	public Window getWindow() {
		return this.window;
	}

	public ClientPacketListener getConnection() {
		return this.connection;
	}

	public MinecraftServer getSingleplayerServer() {
		return this.singleplayerServer;
	}

	public void setScreen(Screen screen) {
		// Null stays null; Minecraft's shows the title screen when no level is loaded and calls
		// removed on the old screen.
		this.screen = screen;
		if (screen != null) {
			screen.init(this, this.window.getGuiScaledWidth(), this.window.getGuiScaledHeight());
		}
	}

	public void setScreenAndShow(Screen screen) {
		setScreen(screen);
	}
}
