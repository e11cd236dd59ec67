/*
 * Client-side setup that loads the filter config and registers a key mapping (P by default) that
 * opens the filter screen. It also registers receivers that pass server payloads into
 * PlayerPositionStore, and a HUD element for the minimap head renderer. A per-tick hook refreshes
 * the local snapshot, syncs the tab bridge and handles key presses. Store data is dropped on
 * disconnect.
 */
package com.qualaza.xaerosplayerposition.client;

import com.qualaza.xaerosplayerposition.XaerosPlayerposition;
import com.qualaza.xaerosplayerposition.client.config.PlayerFilterConfig;
import com.qualaza.xaerosplayerposition.client.data.PlayerPositionStore;
import com.qualaza.xaerosplayerposition.client.gui.PlayerFilterScreen;
import com.qualaza.xaerosplayerposition.client.render.XaeroMinimapCenterHeadRenderer;
import com.qualaza.xaerosplayerposition.client.render.XaeroMinimapTabBridge;
import com.qualaza.xaerosplayerposition.payload.PlayerPositionsPayload;
import com.qualaza.xaerosplayerposition.payload.WorldSeedPayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

public class XaerosPlayerPositionClient implements ClientModInitializer {
	private static KeyMapping openFilterScreenKey;

	@Override
	public void onInitializeClient() {
		// The config is loaded before anything else is registered, so filter state is ready before
		// the first frame or screen can use it.
		PlayerFilterConfig.load();
		openFilterScreenKey = KeyMappingHelper.registerKeyMapping(
				new KeyMapping(
						"key.xaeros-playerposition.open_filter",
                    InputConstants.Type.KEYSYM,
						GLFW.GLFW_KEY_P,
						KeyMapping.Category.register(Identifier.fromNamespaceAndPath(
								XaerosPlayerposition.MOD_ID,
								"keybinds"))));

		// The receivers only store the data; rendering reads it from the store later.
		ClientPlayNetworking.registerGlobalReceiver(PlayerPositionsPayload.ID,
				(payload, context) -> PlayerPositionStore.updateFromServer(payload));
		ClientPlayNetworking.registerGlobalReceiver(WorldSeedPayload.ID,
				(payload, context) -> PlayerPositionStore.updateWorldSeed(payload));

		// addLast puts this element after the HUD elements already registered.
		HudElementRegistry.addLast(
            Identifier.fromNamespaceAndPath(XaerosPlayerposition.MOD_ID, "minimap_center_head"),
				(extractor, deltaTracker) -> XaeroMinimapCenterHeadRenderer.renderIfNeeded(extractor));

		// The store's local snapshot is refreshed before the tab bridge sync in the same tick.
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			PlayerPositionStore.updateLocalSnapshot(client);
			XaeroMinimapTabBridge.syncTrackedPlayers(client);
			// The loop drains every queued press, so several presses between ticks each open a
			// screen. The screen open at that moment is passed to the new one.
			while (openFilterScreenKey.consumeClick()) {
				client.setScreenAndShow(new PlayerFilterScreen(ClientScreens.currentScreen(client)));
			}
		});

		// Clearing on disconnect keeps positions and the seed from one server out of the next
		// session.
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> PlayerPositionStore.clear());
	}
}
