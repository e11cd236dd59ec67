package com.qualaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import example.Game;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.BeforeEach;
import org.lwjgl.glfw.GLFW;

import xaero.map.gui.GuiMap;

/**
 * What the tests of both programs share: a new Game for each test with the filter config at its defaults, and a
 * second of play through the program's own loader events.
 */
public abstract class GameTest {
	/**
	 * A new Game is built before each test, so no state is shared between tests.
	 */
	protected Game game;

	protected abstract void tickServer();

	protected abstract void tickClient(long gameTime);

	protected abstract Path config();

	protected abstract void loadConfig();

	/**
	 * What the program keeps from one game to the next is cleared, and the new server is set up for it.
	 */
	protected abstract void joinNewGame();

	@BeforeEach
	void newGame() throws IOException {
		this.game = new Game();
		// Program state is cleared after the new Game exists and before the config is written.
		joinNewGame();
		// "{}" sets every filter option to its default.
		writeConfig("{}");
	}

	protected void writeConfig(String json) throws IOException {
		// The file is written first and then loaded, so the in-memory filter matches the file.
		Files.writeString(config(), json);
		loadConfig();
	}

	/**
	 * A second of server ticks, then a client tick at this game time.
	 */
	protected void play(long gameTime) {
		// Twenty server ticks make one second.
		for (int i = 0; i < 20; i++) {
			tickServer();
		}
		tickClient(gameTime);
	}

	/**
	 * Each head drawn: its left, top and size.
	 */
	protected static Set<List<Integer>> heads(GuiGraphics graphics) {
		// The result is a Set, so draw order and repeated heads are ignored. Only "blit" draws
		// count as heads, and the width serves as the size.
		return graphics.draws.stream().filter(draw -> draw.kind().equals("blit")).map(draw -> List.of(draw.x(), draw.y(), draw.width())).collect(Collectors.toSet());
	}

	protected List<String> rows() {
		// Player rows are the widgets whose message starts with "[".
		return this.game.client.screen.children().stream().map(widget -> widget.getMessage().getString()).filter(text -> text.startsWith("[")).toList();
	}

	/**
	 * Key P over the world map opens the program's filter screen; searching "O", ticking Carol and switching to
	 * whitelist-only is saved, and Done goes back to the map.
	 */
	protected void pickCarolWithKeyP(Class<? extends Screen> filterScreen) throws IOException {
		// The map is the parent screen. Done must return to this same instance, as assertSame
		// checks.
		GuiMap parent = new GuiMap(0, 0, 1, 1, 1);
		this.game.client.setScreen(parent);
		KeyMapping.click(GLFW.GLFW_KEY_P);
		tickClient(11);
		assertInstanceOf(filterScreen, this.game.client.screen);

		// Search is case-insensitive: "O" matches Bob and Carol but not Alice.
		this.game.widget(EditBox.class, "").insertText("O");
		assertEquals(List.of("[ ] Bob", "[ ] Carol"), rows());
		this.game.widget(Button.class, "[ ] Carol").onPress();
		// This call works as an assertion: it throws when the ticked row is missing.
		this.game.widget(Button.class, "[x] Carol");
		this.game.widget(Button.class, "Mode: Show All").onPress();
		this.game.widget(Button.class, "Mode: Whitelist");
		this.game.widget(Button.class, "Done").onPress();
		assertSame(parent, this.game.client.screen);
		// The saved name is lower-cased: "Carol" is stored as "carol".
		assertEquals("{\n  \"whitelist_only\": true,\n  \"allowed_players\": [\n    \"carol\"\n  ]\n}", Files.readString(config()));
	}
}
