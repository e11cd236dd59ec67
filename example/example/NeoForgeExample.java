// Example start of the NeoForge program (com.qualaza.playerposition). It does the loader's part and no more, with
// the game, NeoForge and Xaero's mods played by the stand-ins in stubs/, and prints what the stand-ins recorded.
// Run: mvn -q compile exec:java -Dexec.mainClass=example.NeoForgeExample
package example;

import com.qualaza.playerposition.XaerosPlayerPosition;
import com.qualaza.playerposition.client.data.PlayerPositionStore;
import com.qualaza.playerposition.client.render.XaeroWorldMapOverlayRenderer;

import java.nio.file.Files;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.lwjgl.glfw.GLFW;

import xaero.map.gui.GuiMap;

/**
 * Example start of the NeoForge program. Unlike the Fabric example, no commands are registered and
 * there is no teleport step.
 */
public final class NeoForgeExample {
	private NeoForgeExample() {
	}

	/**
	 * The loader's part: a mod bus, the client side, the @Mod class built with both, then the registration events
	 * posted on the mod bus.
	 */
	public static IEventBus start() {
		IEventBus modBus = BusBuilder.builder().build();
		// The side is set before the @Mod class is built, as the loader does.
		FMLEnvironment.dist = Dist.CLIENT;
		new XaerosPlayerPosition(modBus, new ModContainer());
		// Registration events are posted only after the constructor has run, so the listeners it
		// added to modBus receive them.
		modBus.post(new RegisterPayloadHandlersEvent());
		modBus.post(new RegisterKeyMappingsEvent());
		return modBus;
	}

	/**
	 * One server tick, with the event NeoForge posts after it.
	 */
	public static void tickServer(Game game) {
		game.server.tickServer();
		// Post is the event after the tick, so listeners see the tick already counted.
		NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(game.server));
	}

	/**
	 * One client tick at this game time, with the event NeoForge posts after it.
	 */
	public static void tickClient(Game game, long gameTime) {
		game.level.setGameTime(gameTime);
		// The game time is set before the event, so listeners read the new time.
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
	}

	public static void main(String[] args) throws Exception {
		// A new game folder: the player filter starts from its defaults.
		Files.deleteIfExists(FMLPaths.CONFIGDIR.get().resolve("xaeros-playerposition-client.json"));
		start();
		Game game = new Game();

		System.out.println("== Broadcast: 20 server ticks");
		for (int i = 0; i < 20; i++) {
			tickServer(game);
		}
		for (ServerPlayer player : game.server.getPlayerList().getPlayers()) {
			System.out.println(player.getScoreboardName() + " received " + player.receivedPayloads);
		}

		System.out.println("== Client store after a client tick at game time 10 (Bob's position is the local one)");
		tickClient(game, 10);
		PlayerPositionStore.getPlayersForRender().forEach(System.out::println);
		System.out.println("seed " + PlayerPositionStore.getWorldSeedForRender());

		System.out.println("== Filter screen: press P, type \"b\", click Bob's row, toggle the mode");
		// The click only records the press. The tick at game time 11 handles it.
		KeyMapping.click(GLFW.GLFW_KEY_P);
		tickClient(game, 11);
		System.out.println("screen " + game.client.screen.getTitle().getString());
		game.pickBob();
		GuiGraphics screenGraphics = new GuiGraphics();
		game.client.screen.render(screenGraphics, 0, 0, 0);
		Game.print(screenGraphics, true);
		game.widget(Button.class, "Done").onPress();
		System.out.println("screen after Done: " + game.client.screen);
		System.out.println(Files.readString(FMLPaths.CONFIGDIR.get().resolve("xaeros-playerposition-client.json")));

		System.out.println("== World map centred on Alice, 2 pixels a block: only Bob passes the filter");
		GuiMap map = new GuiMap(100, 100, 2.0, 2.0, 1);
		game.client.setScreen(map);
		GuiGraphics mapGraphics = new GuiGraphics();
		map.render(mapGraphics, 0, 0, 0);
		// What XaeroGuiMapMixin injects at the TAIL of GuiMap's render; no Mixin runtime runs here.
		XaeroWorldMapOverlayRenderer.render(map, mapGraphics);
		Game.print(mapGraphics, false);
		// Closing the map puts the client back in game for the GUI frame that follows.
		game.client.setScreen(null);

		System.out.println("== Minimap centre head and tracked players with Tab held: one GUI frame, one client tick at game time 20");
		// Tab is held for both the GUI frame and the tick at game time 20, then released.
		game.client.getWindow().pressKey(GLFW.GLFW_KEY_TAB);
		GuiGraphics hud = new GuiGraphics();
		NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(hud));
		Game.print(hud, false);
		tickClient(game, 20);
		game.printTrackedPlayers();
		game.client.getWindow().releaseKey(GLFW.GLFW_KEY_TAB);

		System.out.println("== logout");
		// LoggingOut clears the store. The last line should show no players and a null seed.
		NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
		game.client.disconnect();
		System.out.println("store " + PlayerPositionStore.getPlayersForRender() + ", seed " + PlayerPositionStore.getWorldSeedForRender());
	}
}
