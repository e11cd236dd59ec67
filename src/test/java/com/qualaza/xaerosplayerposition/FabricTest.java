/*
 * Runs the mod's server and client side by side in one test game and checks what comes out. The
 * overridden hooks send ticks, the filter config and each new game to FabricExample and the mod's
 * classes. startMod runs once before all tests. After that, each test drives this.game and checks
 * four places: the payloads and chat messages its players get, the client's PlayerPositionStore,
 * Xaero's synced tracked-player manager, and the draws collected in a GuiGraphicsExtractor.
 * teleportButton uses reflection to call the social-screen mixin handlers, which gives a test the
 * same button a player would click.
 */
package com.qualaza.xaerosplayerposition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.qualaza.GameTest;
import com.qualaza.Mixins;
import com.qualaza.xaerosplayerposition.client.config.PlayerFilterConfig;
import com.qualaza.xaerosplayerposition.client.data.PlayerPositionStore;
import com.qualaza.xaerosplayerposition.client.data.TrackedPlayer;
import com.qualaza.xaerosplayerposition.client.gui.PlayerFilterScreen;
import com.qualaza.xaerosplayerposition.client.mixin.SocialInteractionsEntryMixin;
import com.qualaza.xaerosplayerposition.client.mixin.XaeroGuiMapMixin;
import com.qualaza.xaerosplayerposition.client.render.XaeroWorldMapOverlayRenderer;
import com.qualaza.xaerosplayerposition.client.social.TeleportInviteHandler;
import com.qualaza.xaerosplayerposition.payload.PlayerPositionsPayload;
import com.qualaza.xaerosplayerposition.payload.WorldSeedPayload;

import example.FabricExample;
import example.Game;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.social.SocialInteractionsScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import xaero.hud.minimap.player.tracker.synced.ClientSyncedTrackedPlayerManager;
import xaero.map.gui.GuiMap;

/**
 * The Fabric program, started through the entrypoints in fabric.mod.json (FabricExample.start): each job, then
 * the rules that the Tab bridge and the teleport requests rest on.
 */
class FabricTest extends GameTest {
	/**
	 * JUnit runs this static method once before any test in the class, so the mod's entrypoints
	 * start only once and every later hook acts on a started mod.
	 */
	@BeforeAll
	static void startMod() {
		FabricExample.start();
	}

	@Override
	protected void tickServer() {
		FabricExample.tickServer(this.game);
	}

	@Override
	protected void tickClient(long gameTime) {
		FabricExample.tickClient(this.game, gameTime);
	}

	@Override
	protected Path config() {
		return FabricLoader.getInstance().getConfigDir().resolve("xaeros-playerposition-client.json");
	}

	@Override
	protected void loadConfig() {
		PlayerFilterConfig.load();
	}

	@Override
	protected void joinNewGame() {
		// The store is static, so it is cleared here; otherwise players and the seed from an
		// earlier test would still show in this one.
		PlayerPositionStore.clear();
		// Registers the mod's commands on this game's server, so /tpaccept and /tpdeny exist when
		// the teleport tests run them.
		FabricExample.registerCommands(this.game.server);
	}

	static List<String> shown(List<Component> messages) {
		// Turns chat components into their plain text so that messages can be compared with
		// equals.
		return messages.stream().map(Component::getString).toList();
	}

	@Test
	void positionsGoEveryFiveTicksAndTheSeedEveryTwentyToClientsThatCanTakeThem() {
		// Five server ticks give the first positions payload, which carries serverTick 5 as the
		// later assert shows.
		for (int i = 0; i < 5; i++) {
			tickServer();
		}
		PlayerPositionsPayload first = (PlayerPositionsPayload) this.game.alice.receivedPayloads.get(0);
		// Entries come in the order Alice, Bob, Carol, and Carol, at index 2, is in the nether.
		assertEquals(List.of("Alice", "Bob", "Carol"), first.entries().stream().map(PlayerPositionsPayload.Entry::name).toList());
		assertEquals("minecraft:the_nether", first.entries().get(2).dimensionId());
		assertEquals(1, this.game.alice.receivedPayloads.size());

		// Ticks 6 to 20 add positions at 10, 15 and 20 plus one seed payload at 20, so Alice ends
		// with exactly five payloads: four positions, then the seed.
		for (int i = 5; i < 20; i++) {
			tickServer();
		}
		assertEquals(List.of(5L, 10L, 15L, 20L), this.game.alice.receivedPayloads.subList(0, 4).stream().map(payload -> ((PlayerPositionsPayload) payload).serverTick()).toList());
		assertEquals(List.of(new WorldSeedPayload(20, Game.SEED)), this.game.alice.receivedPayloads.subList(4, this.game.alice.receivedPayloads.size()));
		// Bob gets nothing because canReceive lets only the player this client plays as take
		// payloads.
		assertTrue(this.game.bob.receivedPayloads.isEmpty());
	}

	@Test
	void clientStoreMergesServerAndLocalPlayersUntilDisconnect() {
		play(10);
		// Collectors.toMap throws on a duplicate key, so this line also checks that the store
		// gives each name only once.
		Map<String, TrackedPlayer> shown = PlayerPositionStore.getPlayersForRender().stream().collect(Collectors.toMap(TrackedPlayer::name, Function.identity()));
		assertEquals(121.0, shown.get("Bob").x());
		assertEquals("minecraft:the_nether", shown.get("Carol").dimensionId());
		assertEquals(Game.SEED, PlayerPositionStore.getWorldSeedForRender());

		// Fires the disconnect event by hand, as leaving the server would; the store must then
		// drop both the players and the seed.
		ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(this.game.tabList, this.game.client);
		assertTrue(PlayerPositionStore.getPlayersForRender().isEmpty());
		assertNull(PlayerPositionStore.getWorldSeedForRender());
	}

	@Test
	void keyPOpensTheFilterScreenWhoseChoicesAreSaved() throws Exception {
		pickCarolWithKeyP(PlayerFilterScreen.class);

		// The filter screen is opened with a null parent; all three players fit on one page.
		this.game.client.setScreen(new PlayerFilterScreen(null));
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
		this.game.client.screen.extractRenderState(graphics, 0, 0, 0);
		assertTrue(graphics.draws.stream().map(GuiGraphics.Draw::text).toList()
			.containsAll(List.of("Player Filter", "Only checked players are shown on the map.", "Page 1 / 1 (3 players)")));
	}

	@Test
	void worldMapHookDrawsTheHeadsInTheViewedDimension() throws Exception {
		// The mixin must be listed in the client mixin config and must target GuiMap only.
		assertTrue(Mixins.clientMixins("xaeros-playerposition.mixins.json").contains(XaeroGuiMapMixin.class.getName()));
		assertEquals(List.of("xaero/map/gui/GuiMap"), Mixins.targets(XaeroGuiMapMixin.class));
		Method hook = XaeroGuiMapMixin.class.getDeclaredMethod("xaerosPlayerPosition$renderMarkers", GuiGraphicsExtractor.class, int.class, int.class, float.class, CallbackInfo.class);
		// getMethod throws NoSuchMethodException when GuiMap has no method with the injected name
		// and this signature, so a renamed target fails the test here.
		GuiMap.class.getMethod(hook.getAnnotation(Inject.class).method()[0], GuiGraphicsExtractor.class, int.class, int.class, float.class);

		play(10);
		GuiMap map = new GuiMap(100, 100, 4.0, 0, 2);
		this.game.client.setScreen(map);
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
		// What the hook calls at the TAIL of GuiMap.extractRenderState.
		XaeroWorldMapOverlayRenderer.render(map, graphics);
		assertEquals(Set.of(List.of(209, 115, 10), List.of(251, 99, 10)), heads(graphics));

		// Tab stays held for the rest of this test, because the stub window keeps a key held until
		// releaseKey is called.
		this.game.client.getWindow().pressKey(GLFW.GLFW_KEY_TAB);
		GuiGraphicsExtractor withTab = new GuiGraphicsExtractor();
		XaeroWorldMapOverlayRenderer.render(map, withTab);
		assertTrue(heads(withTab).contains(List.of(208, 115, 10)));
	}

	@Test
	void tabDrawsTheOwnHeadAtTheMinimapCentre() {
		GuiGraphicsExtractor withoutTab = new GuiGraphicsExtractor();
		// With Tab not held, the HUD pass draws nothing.
		HudElementRegistry.extractRenderState(withoutTab, DeltaTracker.ONE);
		assertTrue(withoutTab.draws.isEmpty());

		this.game.client.getWindow().pressKey(GLFW.GLFW_KEY_TAB);
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
		HudElementRegistry.extractRenderState(graphics, DeltaTracker.ONE);
		assertEquals(Set.of(List.of(42, 42, 8)), heads(graphics));

		// The enlarged minimap moves the own head from 42,42 to 184,124.
		this.game.minimap.setEnlargedMap(true);
		GuiGraphicsExtractor enlarged = new GuiGraphicsExtractor();
		HudElementRegistry.extractRenderState(enlarged, DeltaTracker.ONE);
		assertEquals(Set.of(List.of(184, 124, 8)), heads(enlarged));
	}

	@Test
	void everyClientTickPutsTheShownPlayersIntoXaerosTrackedPlayers() {
		play(10);
		// Bob's nearby entity is moved after the server positions arrive; the 125 that shows up
		// after the next tick is this local position.
		this.game.bobNearby.setPos(125, 70, 95);
		tickClient(11);
		Map<UUID, ClientSyncedTrackedPlayerManager.TrackedPlayer> tracked = this.game.minimap.getSyncedTrackedPlayerManager().getPlayers();
		assertEquals(Set.of(this.game.alice.getUUID(), this.game.bob.getUUID(), this.game.carol.getUUID()), tracked.keySet());
		assertEquals(125.0, tracked.get(this.game.bob.getUUID()).x());
		assertEquals("minecraft:the_nether", tracked.get(this.game.carol.getUUID()).dimension().location().toString());
	}

	/**
	 * The teleport button that SocialInteractionsEntryMixin gives the entry of this player, or null.
	 */
	static Button teleportButton(Game game, UUID entryOwner) throws Exception {
		// An empty subclass gives an instance of the mixin class to call its handlers on.
		SocialInteractionsEntryMixin entry = new SocialInteractionsEntryMixin() {
		};
		Method init = SocialInteractionsEntryMixin.class.getDeclaredMethod("socialTeleport$addTeleportButton",
			Minecraft.class, SocialInteractionsScreen.class, UUID.class, String.class, Supplier.class, boolean.class, CallbackInfo.class);
		// Lets invoke reach the handler even when it is not public.
		init.setAccessible(true);
		// Calls the constructor-tail handler the way the entry's constructor would, with an empty
		// name, a null supplier and no flag set.
		init.invoke(entry, game.client, new SocialInteractionsScreen(), entryOwner, "", null, false, new CallbackInfo("<init>", false));
		Method children = SocialInteractionsEntryMixin.class.getDeclaredMethod("socialTeleport$exposeTeleportButton", CallbackInfoReturnable.class);
		children.setAccessible(true);
		// The starting List.of() cannot be added to, so a handler that exposes the button must set
		// a new return value.
		CallbackInfoReturnable<List<GuiEventListener>> listed = new CallbackInfoReturnable<>("children", true, List.of());
		children.invoke(entry, listed);
		// Returns null when the handler left the children empty, as it does for the player's own
		// entry at the first assert of the teleport test.
		return listed.getReturnValue().isEmpty() ? null : (Button) listed.getReturnValue().get(0);
	}

	@Test
	void teleportButtonAsksTheTargetWhoseAcceptBringsTheRequesterOver() throws Exception {
		assertNull(teleportButton(this.game, this.game.alice.getUUID()));
		teleportButton(this.game, this.game.carol.getUUID()).onPress();
		// One server tick runs before the messages are checked.
		this.game.server.tickServer();
		assertEquals(List.of("Alice wants to teleport to you.", "[Accept]                    [Deny]"), shown(this.game.carol.receivedMessages));
		assertEquals(List.of("Teleport request sent to Carol."), shown(this.game.alice.receivedMessages));

		// Takes the click command starting with /tpaccept from the [Accept] line; it carries the
		// requester's UUID.
		String accept = FabricExample.clickCommand(this.game.carol.receivedMessages.get(1), "/tpaccept");
		assertEquals("/tpaccept " + this.game.alice.getUUID(), accept);
		// 1 is the command's success result.
		assertEquals(1, this.game.server.getCommands().performPrefixedCommand(this.game.carol.createCommandSourceStack(), accept));
		assertEquals(this.game.carol.level(), this.game.alice.level());
		// Alice lands in Carol's level at 12, 40, 12.
		assertEquals(List.of(12.0, 40.0, 12.0), List.of(this.game.alice.getX(), this.game.alice.getY(), this.game.alice.getZ()));
		assertEquals("Carol accepted your teleport request.", this.game.alice.receivedMessages.get(1).getString());
		assertEquals("Alice was teleported to you.", this.game.carol.receivedMessages.get(2).getString());
	}

	@Test
	void tabBridgeResetsXaerosManagerOnlyWhenTheShownPlayersChange() throws Exception {
		play(10);
		ClientSyncedTrackedPlayerManager manager = this.game.minimap.getSyncedTrackedPlayerManager();
		UUID xaerosOwn = UUID.randomUUID();
		// This entry was not added by the bridge, so its survival after the next tick shows that
		// the manager was not reset while the shown players stayed the same.
		manager.update(xaerosOwn, 0, 0, 0, Level.OVERWORLD);
		tickClient(11);
		assertTrue(manager.getPlayers().containsKey(xaerosOwn));

		// The filter change resets the manager to Bob alone, and the lowercase "bob" in the config
		// still selects him.
		writeConfig("{\"whitelist_only\": true, \"allowed_players\": [\"bob\"]}");
		tickClient(12);
		assertEquals(Set.of(this.game.bob.getUUID()), manager.getPlayers().keySet());
	}

	int bobAnswers(String command) throws Exception {
		// Runs the command as Bob with Alice's UUID as its argument and returns the command's
		// result.
		return this.game.server.getCommands().performPrefixedCommand(this.game.bob.createCommandSourceStack(), command + " " + this.game.alice.getUUID());
	}

	@Test
	void aRequestIsAnsweredOnceAndRequestsToOneselfOrTheOfflineGoNowhere() throws Exception {
		teleportButton(this.game, this.game.bob.getUUID()).onPress();
		this.game.server.tickServer();
		// The deny succeeds once; after that, both answers return 0 because the request is gone.
		assertEquals(1, bobAnswers("/tpdeny"));
		assertEquals("Bob denied your teleport request.", this.game.alice.receivedMessages.get(1).getString());
		assertEquals(0, bobAnswers("/tpaccept"));
		assertEquals(0, bobAnswers("/tpdeny"));
		// Alice never moved, so she is still at x 100.
		assertEquals(100.0, this.game.alice.getX());

		this.game.alice.receivedMessages.clear();
		// Asking to teleport to herself sends Alice no message, so the only message at the end is
		// the one for the offline UUID.
		TeleportInviteHandler.createButton(this.game.alice.getUUID()).onPress();
		UUID offline = UUID.randomUUID();
		TeleportInviteHandler.createButton(offline).onPress();
		this.game.server.tickServer();
		assertEquals(List.of("Player " + offline + " is not online."), shown(this.game.alice.receivedMessages));
	}
}
