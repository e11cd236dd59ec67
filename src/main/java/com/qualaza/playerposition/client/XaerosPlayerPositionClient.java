package com.qualaza.playerposition.client;

import com.qualaza.playerposition.PlayerPositionsPayload;
import com.qualaza.playerposition.WorldSeedPayload;
import com.qualaza.playerposition.client.config.PlayerFilterConfig;
import com.qualaza.playerposition.client.data.PlayerPositionStore;
import com.qualaza.playerposition.client.gui.PlayerFilterScreen;
import com.qualaza.playerposition.client.render.XaeroMinimapCenterHeadRenderer;
import com.qualaza.playerposition.client.render.XaeroMinimapTabBridge;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

public final class XaerosPlayerPositionClient {
	private static KeyMapping openFilterScreenKey;

	private XaerosPlayerPositionClient() {
	}

	public static void init(IEventBus modEventBus) {
		// Load once on client startup so key presses always use a ready config.
		PlayerFilterConfig.load();
		// Defaults to P; the name and category strings are translation keys.
		openFilterScreenKey = new KeyMapping(
			"key.xaeros-playerposition.open_filter",
			GLFW.GLFW_KEY_P,
			"key.category.xaeros-playerposition.keybinds"
		);

		modEventBus.addListener(XaerosPlayerPositionClient::registerKeyMappings);
		NeoForge.EVENT_BUS.addListener(XaerosPlayerPositionClient::onRenderGui);
		NeoForge.EVENT_BUS.addListener(XaerosPlayerPositionClient::onClientTick);
		NeoForge.EVENT_BUS.addListener(XaerosPlayerPositionClient::onClientLogout);
	}

	/**
	 * Called by the play-to-client handler registered in XaerosPlayerPosition for each positions
	 * payload.
	 */
	public static void handlePlayerPositions(PlayerPositionsPayload payload) {
		// Store the latest server snapshot for rendering.
		PlayerPositionStore.updateFromServer(payload);
	}

	public static void handleWorldSeed(WorldSeedPayload payload) {
		PlayerPositionStore.updateWorldSeed(payload);
	}

	private static void registerKeyMappings(RegisterKeyMappingsEvent event) {
		// Register once during key mapping phase so controls appear under the mod category.
		event.register(openFilterScreenKey);
	}

	private static void onRenderGui(RenderGuiEvent.Post event) {
		XaeroMinimapCenterHeadRenderer.renderIfNeeded(event.getGuiGraphics());
	}

	/**
	 * Runs every client tick, also with no level loaded; updateLocalSnapshot then clears the local
	 * snapshot.
	 */
	private static void onClientTick(ClientTickEvent.Post event) {
		Minecraft client = Minecraft.getInstance();
		// Refresh local-player snapshot every 10 ticks.
		PlayerPositionStore.updateLocalSnapshot(client);
		// Sync tracked players into Xaero's minimap tab.
		XaeroMinimapTabBridge.syncTrackedPlayers(client);

		// Consume queued key presses to avoid repeatedly opening the same screen in one frame.
		while (openFilterScreenKey != null && openFilterScreenKey.consumeClick()) {
			// The screen open at press time is handed to the filter screen.
			client.setScreen(new PlayerFilterScreen(client.screen));
		}
	}

	/**
	 * Dropping the server snapshot and seed here stops positions from one server showing after
	 * joining another.
	 */
	private static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
		PlayerPositionStore.clear();
	}
}
