// The game that the examples and the tests play, built from the stand-ins in stubs/: a server with three players in
// two dimensions (Alice and Bob in the overworld, Carol in the nether), this game's client playing as Alice with Bob
// loaded nearby, every player in the tab list, and a Xaero minimap session.
package example;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import xaero.common.XaeroMinimapSession;
import xaero.common.minimap.MinimapProcessor;
import xaero.hud.minimap.render.MinimapPipRenderState;

/**
 * Every test and example builds a new Game, so no player, position or tab list entry carries over
 * between them.
 */
public final class Game {
	/**
	 * A fixed seed lets tests compare the seed the client received with Game.SEED.
	 */
	public static final long SEED = 8675309L;

	public final Minecraft client = new Minecraft();
	public final MinecraftServer server = new MinecraftServer(SEED);
	/**
	 * Field order matters here: join needs this.server to exist already. Players are placed as
	 * Alice, Bob, Carol, and the NeoForge test expects this order in the position entries.
	 */
	public final ServerPlayer alice = join(Level.OVERWORLD, "Alice", 100, 64, 100);
	public final ServerPlayer bob = join(Level.OVERWORLD, "Bob", 120, 70, 90);
	public final ServerPlayer carol = join(Level.NETHER, "Carol", 12, 40, 12);
	public final ClientLevel level = new ClientLevel(Level.OVERWORLD);
	/**
	 * The local player uses Alice's profile, so the client plays as Alice.
	 */
	public final LocalPlayer self = new LocalPlayer(this.level, this.alice.getGameProfile());
	public final AbstractClientPlayer bobNearby = new AbstractClientPlayer(this.level, this.bob.getGameProfile());
	public final ClientPacketListener tabList = new ClientPacketListener();
	public final MinimapProcessor minimap = new MinimapProcessor(new MinimapPipRenderState(10, 10, 4, 4, 64), new MinimapPipRenderState(80, 20, 8, 8, 200));

	public Game() {
		this.self.setPos(100, 64, 100);
		// Bob's local position (121, 70, 92) differs from his server position (120, 70, 90), so
		// tests can tell which of the two the store shows.
		this.bobNearby.setPos(121, 70, 92);
		this.level.players().add(this.self);
		this.level.players().add(this.bobNearby);
		// Every server player goes into the tab list, Carol included, even though she is in the
		// other dimension.
		for (ServerPlayer player : this.server.getPlayerList().getPlayers()) {
			this.tabList.addPlayer(player.getGameProfile());
		}
		this.client.joinWorld(this.server, this.tabList, this.level, this.self);
		new XaeroMinimapSession(this.minimap);
	}

	/**
	 * A new player on the server (not in the tab list or the client level).
	 */
	public ServerPlayer join(ResourceKey<Level> dimension, String name, double x, double y, double z) {
		// A name-based UUID, so the same name gives the same UUID in every Game.
		ServerPlayer player = new ServerPlayer(this.server.getLevel(dimension), new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
		player.setPos(x, y, z);
		this.server.getPlayerList().placeNewPlayer(player);
		return player;
	}

	/**
	 * The first widget of the screen shown whose message starts so.
	 */
	public <T extends AbstractWidget> T widget(Class<T> type, String messagePrefix) {
		// Widgets are matched in children order and the first match wins. An empty prefix matches
		// any widget of that type. When nothing matches it throws, so a test fails at the missing
		// widget.
		for (AbstractWidget widget : this.client.screen.children()) {
			if (type.isInstance(widget) && widget.getMessage().getString().startsWith(messagePrefix)) {
				return type.cast(widget);
			}
		}
		throw new IllegalStateException("No " + type.getSimpleName() + " " + messagePrefix + " on " + this.client.screen);
	}

	/**
	 * What a player does in the filter screen of the examples: types "b" in the search box, ticks Bob's row and
	 * switches to whitelist-only.
	 */
	public void pickBob() {
		widget(EditBox.class, "").insertText("b");
		// "[ ] Bob" matches only while Bob's row is unticked.
		widget(Button.class, "[ ] Bob").onPress();
		widget(Button.class, "Mode: Show All").onPress();
	}

	/**
	 * Prints the recorded draw calls, or only the texts drawn.
	 */
	public static void print(GuiGraphics graphics, boolean textsOnly) {
		// When textsOnly is set, draws with no text are skipped.
		graphics.draws.stream().filter(draw -> !textsOnly || draw.text() != null).forEach(draw -> System.out.println("  " + (textsOnly ? draw.text() : draw)));
	}

	public void printTrackedPlayers() {
		this.minimap.getSyncedTrackedPlayerManager().getPlayers().forEach((id, tracked) -> System.out.println("  minimap tracks " + id + " " + tracked));
	}
}
