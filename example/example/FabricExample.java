// Example start of the Fabric program (com.qualaza.xaerosplayerposition). It does the loader's part and no more,
// with the game, Fabric and Xaero's mods played by the stand-ins in stubs/, and prints what the stand-ins recorded.
// Run: mvn -q compile exec:java -Dexec.mainClass=example.FabricExample
package example;

import com.qualaza.xaerosplayerposition.client.data.PlayerPositionStore;
import com.qualaza.xaerosplayerposition.client.render.XaeroWorldMapOverlayRenderer;
import com.qualaza.xaerosplayerposition.client.social.TeleportInviteHandler;

import java.nio.file.Files;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.social.PlayerEntry;
import net.minecraft.client.gui.screens.social.SocialInteractionsScreen;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.lwjgl.glfw.GLFW;

import xaero.map.gui.GuiMap;

public final class FabricExample {
	private FabricExample() {
	}

	/**
	 * The loader's part: the main, then the client entrypoints named in fabric.mod.json.
	 */
	public static void start() {
		// Main entrypoints run first, then the client ones, which is the order Fabric uses.
		FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
		FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
	}

	/**
	 * What the server does when it starts: the registered callbacks add their commands to its dispatcher.
	 */
	public static void registerCommands(MinecraftServer server) {
		CommandRegistrationCallback.EVENT.invoker().register(server.getCommands().getDispatcher(), new CommandBuildContext() {
		}, Commands.CommandSelection.INTEGRATED);
	}

	/**
	 * One server tick, with the event Fabric fires after it.
	 */
	public static void tickServer(Game game) {
		// The server tick runs before END_SERVER_TICK fires, so listeners see the tick already
		// counted.
		game.server.tickServer();
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(game.server);
	}

	/**
	 * One client tick at this game time, with the event Fabric fires after it.
	 */
	public static void tickClient(Game game, long gameTime) {
		// The game time is set before the tick event, so client listeners read the new time.
		game.level.setGameTime(gameTime);
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(game.client);
	}

	/**
	 * The command of the first part of the message that runs one on a click, or null.
	 */
	public static String clickCommand(Component message, String prefix) {
		// Only the siblings are searched, not the root component's own style. The first
		// run-command whose text starts with the prefix wins, and the result is null when none
		// matches.
		for (Component part : message.getSiblings()) {
			if (part.getStyle().getClickEvent() instanceof ClickEvent.RunCommand run && run.command().startsWith(prefix)) {
				return run.command();
			}
		}
		return null;
	}

	public static void main(String[] args) throws Exception {
		// A new game folder: the player filter starts from its defaults.
		Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("xaeros-playerposition-client.json"));
		// Entrypoints start before the Game is built. Commands can be registered only once the
		// server exists.
		start();
		Game game = new Game();
		registerCommands(game.server);

		System.out.println("== Broadcast: 20 server ticks (only Alice has a client, with the mod's receivers)");
		// Twenty server ticks make one second of play, the same as GameTest.play.
		for (int i = 0; i < 20; i++) {
			tickServer(game);
		}
		for (ServerPlayer player : game.server.getPlayerList().getPlayers()) {
			System.out.println(player.getScoreboardName() + " received " + player.receivedPayloads.size() + " payloads");
			player.receivedPayloads.forEach(payload -> System.out.println("  " + payload));
		}

		System.out.println("== Client store after a client tick at game time 10 (Bob's position is the local one)");
		tickClient(game, 10);
		PlayerPositionStore.getPlayersForRender().forEach(System.out::println);

		System.out.println("== Filter screen: press P, type \"b\", click Bob's row, toggle the mode");
		// The click only records the key press. The client tick that follows handles it and opens
		// the filter screen.
		KeyMapping.click(GLFW.GLFW_KEY_P);
		tickClient(game, 11);
		System.out.println("screen " + game.client.screen.getTitle().getString());
		game.pickBob();
		GuiGraphicsExtractor screenGraphics = new GuiGraphicsExtractor();
		game.client.screen.extractRenderState(screenGraphics, 0, 0, 0);
		Game.print(screenGraphics, true);
		game.widget(Button.class, "Done").onPress();
		System.out.println("screen after Done: " + game.client.screen);
		System.out.println(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("xaeros-playerposition-client.json")));

		System.out.println("== World map centred on Alice, 2 pixels a block: only Bob passes the filter");
		GuiMap map = new GuiMap(100, 100, 2.0, 2.0, 1);
		game.client.setScreen(map);
		GuiGraphicsExtractor mapGraphics = new GuiGraphicsExtractor();
		map.extractRenderState(mapGraphics, 0, 0, 0);
		// What XaeroGuiMapMixin injects at the TAIL of GuiMap's extractRenderState; no Mixin runtime runs here.
		XaeroWorldMapOverlayRenderer.render(map, mapGraphics);
		Game.print(mapGraphics, false);
		// Closing the map puts the client back in game for the HUD step.
		game.client.setScreen(null);

		System.out.println("== Minimap centre head and tracked players with Tab held: one HUD frame, one client tick at game time 20");
		// Tab stays held for both the HUD frame and the client tick. It is released afterwards so
		// the later steps do not see it.
		game.client.getWindow().pressKey(GLFW.GLFW_KEY_TAB);
		GuiGraphicsExtractor hud = new GuiGraphicsExtractor();
		HudElementRegistry.extractRenderState(hud, DeltaTracker.ONE);
		Game.print(hud, false);
		tickClient(game, 20);
		game.printTrackedPlayers();
		game.client.getWindow().releaseKey(GLFW.GLFW_KEY_TAB);

		System.out.println("== Teleport request: Alice asks to teleport to Carol from Carol's Social Interactions entry; Carol accepts");
		// What SocialInteractionsEntryMixin does for Carol's entry: create the button, then draw it with the entry.
		PlayerEntry entry = new PlayerEntry(game.client, new SocialInteractionsScreen(), game.carol.getUUID(), "Carol", null, false);
		entry.setRectangle(220, 24, 100, 60);
		Button teleport = TeleportInviteHandler.createButton(game.carol.getUUID());
		GuiGraphicsExtractor entryGraphics = new GuiGraphicsExtractor();
		TeleportInviteHandler.extractRender(teleport, entry, entryGraphics, 0, 0, 0);
		entryGraphics.draws.forEach(draw -> System.out.println("  " + draw + ", tooltip \"" + teleport.getTooltip().message().getString() + "\""));
		teleport.onPress();
		game.server.tickServer();
		game.carol.receivedMessages.forEach(message -> System.out.println("  Carol sees: " + message.getString()));
		// The indices depend on message order: message 1 holds the /tpaccept click, and message 2,
		// printed below, comes after accepting. A change to what the invite sends shifts them.
		String accept = clickCommand(game.carol.receivedMessages.get(1), "/tpaccept");
		System.out.println("  Carol clicks " + accept + " -> " + game.server.getCommands().performPrefixedCommand(game.carol.createCommandSourceStack(), accept));
		game.alice.receivedMessages.forEach(message -> System.out.println("  Alice sees: " + message.getString()));
		System.out.println("  Carol sees: " + game.carol.receivedMessages.get(2).getString());
		System.out.printf("  Alice is now in %s at %.1f %.1f %.1f%n", game.alice.level().dimension().identifier(), game.alice.getX(), game.alice.getY(), game.alice.getZ());

		System.out.println("== disconnect");
		ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(game.tabList, game.client);
		game.client.disconnect();
		System.out.println("store " + PlayerPositionStore.getPlayersForRender() + ", seed " + PlayerPositionStore.getWorldSeedForRender());
	}
}
