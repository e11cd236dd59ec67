package com.qualaza.playerposition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.qualaza.GameTest;
import com.qualaza.Mixins;
import com.qualaza.playerposition.client.config.PlayerFilterConfig;
import com.qualaza.playerposition.client.data.PlayerPositionStore;
import com.qualaza.playerposition.client.data.TrackedPlayer;
import com.qualaza.playerposition.client.gui.PlayerFilterScreen;
import com.qualaza.playerposition.client.mixin.XaeroTrackedPlayersMinimapMixin;
import com.qualaza.playerposition.client.render.XaeroWorldMapOverlayRenderer;

import example.Game;
import example.NeoForgeExample;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import xaero.hud.minimap.player.tracker.PlayerTrackerMinimapElementRenderer;
import xaero.hud.minimap.player.tracker.synced.ClientSyncedTrackedPlayerManager;
import xaero.map.gui.GuiMap;

/**
 * The NeoForge program, started as the loader starts it (NeoForgeExample.start): each job, then the rules they
 * rest on (store, filter config, filter screen, overlay, Tab bridge).
 */
class NeoForgeTest extends GameTest {
	/**
	 * Builds the mod once for the whole class; the events of every test reach the handlers it
	 * registered on the shared buses.
	 */
	@BeforeAll
	static void startMod() {
		NeoForgeExample.start();
	}

	@Override
	protected void tickServer() {
		NeoForgeExample.tickServer(this.game);
	}

	@Override
	protected void tickClient(long gameTime) {
		NeoForgeExample.tickClient(this.game, gameTime);
	}

	@Override
	protected Path config() {
		return FMLPaths.CONFIGDIR.get().resolve("xaeros-playerposition-client.json");
	}

	@Override
	protected void loadConfig() {
		PlayerFilterConfig.load();
	}

	@Override
	protected void joinNewGame() {
		// The store is static and outlives a test; without this, positions and the seed from the
		// previous game would still be shown.
		PlayerPositionStore.clear();
	}

	/**
	 * Players are keyed by name, so a duplicate name would make toMap throw.
	 */
	static Map<String, TrackedPlayer> shown() {
		return PlayerPositionStore.getPlayersForRender().stream().collect(Collectors.toMap(TrackedPlayer::name, Function.identity()));
	}

	/**
	 * Only the overlay renderer draws into the returned graphics, so every recorded draw belongs
	 * to the mod; scale, userScale and screenScale go straight to the GuiMap.
	 */
	GuiGraphics overlay(double scale, double userScale, int screenScale) {
		GuiMap map = new GuiMap(100, 100, scale, userScale, screenScale);
		this.game.client.setScreen(map);
		GuiGraphics graphics = new GuiGraphics();
		// What XaeroGuiMapMixin calls at the TAIL of GuiMap.render.
		XaeroWorldMapOverlayRenderer.render(map, graphics);
		return graphics;
	}

	String pageText() {
		GuiGraphics graphics = new GuiGraphics();
		this.game.client.screen.render(graphics, 0, 0, 0);
		// orElseThrow fails the test when the screen draws no page label.
		return graphics.draws.stream().map(GuiGraphics.Draw::text).filter(text -> text != null && text.startsWith("Page")).findFirst().orElseThrow();
	}

	@Test
	void everyPlayerGetsAllPositionsAndTheSeedOnWholeSecondsOnly() {
		// Nothing is sent in the first 19 ticks; the 20th tick is the first whole second.
		for (int i = 0; i < 19; i++) {
			tickServer();
		}
		assertTrue(this.game.carol.receivedPayloads.isEmpty());
		tickServer();
		for (ServerPlayer player : List.of(this.game.alice, this.game.bob, this.game.carol)) {
			PlayerPositionsPayload positions = (PlayerPositionsPayload) player.receivedPayloads.get(0);
			// Every player receives every position in join order, including Carol's in the nether.
			assertEquals(List.of("Alice", "Bob", "Carol"), positions.entries().stream().map(PlayerPositionsPayload.Entry::name).toList());
			// After the positions comes exactly one seed payload, carrying 20 and the game seed.
			assertEquals(List.of(new WorldSeedPayload(20, Game.SEED)), player.receivedPayloads.subList(1, player.receivedPayloads.size()));
		}
		PlayerPositionsPayload.Entry carol = ((PlayerPositionsPayload) this.game.alice.receivedPayloads.get(0)).entries().get(2);
		assertEquals(List.of("minecraft:the_nether", 12.0, 40.0, 12.0), List.of(carol.dimensionId(), carol.x(), carol.y(), carol.z()));
	}

	@Test
	void clientStoreMergesServerAndLocalPlayersUntilLogout() {
		play(10);
		// 121 is the client's loaded Bob, not the server's 120: the local position wins where the
		// client has one.
		assertEquals(121.0, shown().get("Bob").x());
		assertEquals("minecraft:the_nether", shown().get("Carol").dimensionId());
		assertEquals(Game.SEED, PlayerPositionStore.getWorldSeedForRender());

		// Logging out clears both the players and the seed.
		NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
		assertTrue(PlayerPositionStore.getPlayersForRender().isEmpty());
		assertNull(PlayerPositionStore.getWorldSeedForRender());
	}

	@Test
	void keyPOpensTheFilterScreenWhoseChoicesAreSaved() throws Exception {
		pickCarolWithKeyP(PlayerFilterScreen.class);
	}

	@Test
	void worldMapDrawsTheHeadsInTheViewedDimensionAndTheSeed() {
		play(10);
		// Alice: 213.5 - 5 rounds to 209 and 120 - 5 = 115; Bob: 213.5 + 2·21 - 5 = 250.5 rounds
		// to 251 and 120 - 2·8 - 5 = 99.
		GuiGraphics graphics = overlay(4, 0, 2);
		// 2 GUI pixels a block around the centre (213.5, 120): Alice at the camera, Bob live at (+21, -8).
		assertEquals(Set.of(List.of(209, 115, 10), List.of(251, 99, 10)), heads(graphics));
		// The seed label is drawn after the heads, as the last draw.
		assertEquals("Seed: " + Game.SEED, graphics.draws.get(graphics.draws.size() - 1).text());

		this.game.client.getWindow().pressKey(GLFW.GLFW_KEY_TAB);
		// Holding Tab moves Alice's head one pixel left, to 208.
		assertTrue(heads(overlay(4, 0, 2)).contains(List.of(208, 115, 10)));
	}

	@Test
	void tabDrawsTheOwnHeadAtTheMinimapCentre() {
		GuiGraphics withoutTab = new GuiGraphics();
		NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(withoutTab));
		// Without Tab, the minimap bridge draws nothing at all.
		assertTrue(withoutTab.draws.isEmpty());

		this.game.client.getWindow().pressKey(GLFW.GLFW_KEY_TAB);
		GuiGraphics graphics = new GuiGraphics();
		NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
		// One 8-pixel head, drawn at (42, 42) on the normal minimap.
		assertEquals(Set.of(List.of(42, 42, 8)), heads(graphics));
		// The second recorded draw is the head, textured with Alice's default skin.
		assertEquals(DefaultPlayerSkin.get(this.game.alice.getUUID()).texture().toString(), graphics.draws.get(1).texture());

		// With the map enlarged, the head follows the second render state that Game gave the
		// minimap.
		this.game.minimap.setEnlargedMap(true);
		GuiGraphics enlarged = new GuiGraphics();
		NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(enlarged));
		assertEquals(Set.of(List.of(184, 124, 8)), heads(enlarged));
	}

	@Test
	void tabPutsTheShownPlayersIntoXaerosTrackedPlayers() {
		play(10);
		Map<UUID, ClientSyncedTrackedPlayerManager.TrackedPlayer> tracked = this.game.minimap.getSyncedTrackedPlayerManager().getPlayers();
		// Without Tab, nothing is handed to Xaero's tracked players.
		assertTrue(tracked.isEmpty());

		this.game.client.getWindow().pressKey(GLFW.GLFW_KEY_TAB);
		this.game.bobNearby.setPos(125, 70, 95);
		tickClient(11);
		assertEquals(Set.of(this.game.alice.getUUID(), this.game.bob.getUUID(), this.game.carol.getUUID()), tracked.keySet());
		// Bob's 125 is his live client position, although the store's ten-tick snapshot still
		// holds 121 at tick 11.
		assertEquals(125.0, tracked.get(this.game.bob.getUUID()).x());
		assertEquals("minecraft:the_nether", tracked.get(this.game.carol.getUUID()).dimension().location().toString());

		this.game.client.getWindow().releaseKey(GLFW.GLFW_KEY_TAB);
		tickClient(12);
		// Releasing Tab empties the tracked players on the next tick.
		assertTrue(tracked.isEmpty());
	}

	@Test
	void trackedPlayersMixinShowsXaerosElementWhileTabIsHeld() throws Exception {
		// Checks the wiring as the runtime reads it: the config lists the mixin, its @Mixin
		// targets Xaero's renderer, and the injected method returns boolean.
		assertTrue(Mixins.clientMixins("xaeros_playerposition.mixins.json").contains(XaeroTrackedPlayersMinimapMixin.class.getName()));
		assertEquals(List.of(PlayerTrackerMinimapElementRenderer.class.getName().replace('.', '/')), Mixins.targets(XaeroTrackedPlayersMinimapMixin.class));
		Method handler = XaeroTrackedPlayersMinimapMixin.class.getDeclaredMethod("xaerosPlayerPosition$showPlayersOnMinimapWhenTab", CallbackInfoReturnable.class);
		String target = handler.getAnnotation(Inject.class).method()[0];
		assertEquals(boolean.class, PlayerTrackerMinimapElementRenderer.class.getMethod(target).getReturnType());
		handler.setAccessible(true);
		// The mixin is abstract, so an anonymous subclass is used; the handler is called by
		// reflection, as the injected code would call it.
		XaeroTrackedPlayersMinimapMixin mixin = new XaeroTrackedPlayersMinimapMixin() {
		};

		// The callback is cancellable and starts at false; an uncancelled callback lets Xaero's
		// method decide.
		CallbackInfoReturnable<Boolean> withoutTab = new CallbackInfoReturnable<>(target, true, false);
		handler.invoke(mixin, withoutTab);
		assertFalse(withoutTab.isCancelled());
		this.game.client.getWindow().pressKey(GLFW.GLFW_KEY_TAB);
		CallbackInfoReturnable<Boolean> withTab = new CallbackInfoReturnable<>(target, true, false);
		handler.invoke(mixin, withTab);
		// With Tab held, the handler forces true and cancels, so the element is shown.
		assertEquals(true, withTab.getReturnValue());
		assertTrue(withTab.isCancelled());
	}

	@Test
	void storeSnapshotsEveryTenTicksAndDropsServerDataOlderThanFiveSeconds() throws Exception {
		play(10);
		this.game.bobNearby.setPos(130, 70, 92);
		// Tick 11 is not a snapshot tick, so the moved Bob is not seen until tick 20.
		tickClient(11);
		assertEquals(121.0, shown().get("Bob").x());
		tickClient(20);
		assertEquals(130.0, shown().get("Bob").x());

		Field lastServerUpdate = PlayerPositionStore.class.getDeclaredField("lastServerUpdateMs");
		lastServerUpdate.setAccessible(true);
		// Back-dating the last server update past five seconds makes the server data stale: Carol,
		// known only from the server, disappears, while the local Alice and Bob stay.
		lastServerUpdate.set(null, System.currentTimeMillis() - 5001);
		assertEquals(Set.of("Alice", "Bob"), shown().keySet());
	}

	@Test
	void filterConfigLowerCasesNamesWritesDefaultsAndSurvivesAMalformedFile() throws Exception {
		Files.delete(config());
		// With no file present, load writes the defaults.
		PlayerFilterConfig.load();
		assertEquals("{\n  \"whitelist_only\": false,\n  \"allowed_players\": []\n}", Files.readString(config()));

		writeConfig("{\"whitelist_only\": true, \"allowed_players\": [\"BoB\"]}");
		// Names compare case-insensitively and are saved in lower case.
		assertTrue(PlayerFilterConfig.shouldRender("bOB"));
		assertFalse(PlayerFilterConfig.shouldRender("Alice"));
		PlayerFilterConfig.togglePlayer("CAROL");
		assertTrue(Files.readString(config()).contains("\"carol\""));

		// A malformed file leaves the defaults in memory: everyone is shown and nobody is listed.
		writeConfig("{\"whitelist_only\": tru");
		assertFalse(PlayerFilterConfig.whitelistOnly());
		assertFalse(PlayerFilterConfig.contains("bob"));
		assertTrue(PlayerFilterConfig.shouldRender("Alice"));
	}

	@Test
	void filterScreenShowsTenRowsAPageAndABlankSearchShowsEveryone() {
		// Nine more players make 12: ten rows on page 1 and two on page 2.
		for (int i = 1; i <= 9; i++) {
			this.game.tabList.addPlayer(new GameProfile(UUID.randomUUID(), "Zed" + i));
		}
		this.game.client.setScreen(new PlayerFilterScreen(null));
		assertEquals(10, rows().size());
		assertEquals("Page 1 / 2 (12 players)", pageText());
		this.game.widget(Button.class, "Next").onPress();
		// A second Next on the last page stays on page 2.
		this.game.widget(Button.class, "Next").onPress();
		assertEquals(List.of("[ ] Zed8", "[ ] Zed9"), rows());
		assertEquals("Page 2 / 2 (12 players)", pageText());

		// A blank search shows everyone again from page 1; the search is trimmed and
		// case-insensitive, so ZED1 finds only Zed1.
		this.game.widget(EditBox.class, "").insertText(" ");
		this.game.widget(EditBox.class, "").insertText(" ");
		assertEquals("Page 1 / 2 (12 players)", pageText());
		this.game.widget(EditBox.class, "").insertText("ZED1 ");
		assertEquals(List.of("[ ] Zed1"), rows());
	}

	@Test
	void overlaySkipsFilteredAndOffScreenHeadsAndNeedsAPositiveScale() throws Exception {
		play(10);
		// Scale 0 with user scale 0 draws nothing.
		assertTrue(overlay(0, 0, 1).draws.isEmpty());
		// At scale 20, Bob, 21 blocks east, falls off screen; only Alice at the centre is drawn.
		assertEquals(Set.of(List.of(209, 115, 10)), heads(overlay(20, 0, 1)));

		writeConfig("{\"whitelist_only\": true, \"allowed_players\": [\"bob\"]}");
		// Scale 0 with user scale 1 draws one pixel a block: Bob at 213.5 + 21 - 5 rounds to 230
		// and 120 - 8 - 5 = 107; whitelist-only hides Alice.
		assertEquals(Set.of(List.of(230, 107, 10)), heads(overlay(0, 1, 1)));
	}

	@Test
	void tabBridgeSkipsOnlyThePlayerWithAnUnparsableDimension() {
		play(10);
		// Dave's dimension cannot be parsed; Carol's entry is valid.
		PlayerPositionStore.updateFromServer(new PlayerPositionsPayload(21, List.of(
			new PlayerPositionsPayload.Entry(UUID.randomUUID(), "Dave", "Not A Dimension!", 1, 2, 3, 0),
			new PlayerPositionsPayload.Entry(this.game.carol.getUUID(), "Carol", "minecraft:the_nether", 12, 40, 12, 0))));
		this.game.client.getWindow().pressKey(GLFW.GLFW_KEY_TAB);
		tickClient(11);
		// Only Dave is missing: Alice and Bob come from the client level, and Carol from the new
		// payload.
		assertEquals(Set.of(this.game.alice.getUUID(), this.game.bob.getUUID(), this.game.carol.getUUID()),
			this.game.minimap.getSyncedTrackedPlayerManager().getPlayers().keySet());
	}
}
