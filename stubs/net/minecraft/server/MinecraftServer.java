// Stand-in for Minecraft's MinecraftServer: tick counter, player list, levels with the world seed, commands and
// tasks handed to the server thread. The loader's tick events are fired by whoever ticks it (an example or a test).
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
	private final PlayerList playerList = new PlayerList();
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final Commands commands = new Commands();
	private final Queue<Runnable> tasks = new ArrayDeque<>();
	private int tickCount;

	public MinecraftServer(long seed) {
		this.levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, seed));
		// No End here: getLevel for it gives null, unlike the game.
		this.levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, seed));
	}

	/**
	 * One server tick: runs the tasks handed over since the last one, then counts the tick.
	 */
	public void tickServer() {
		while (!this.tasks.isEmpty()) {
			this.tasks.poll().run();
		}
		this.tickCount++;
	}

	public int getTickCount() {
		return this.tickCount;
	}

	public PlayerList getPlayerList() {
		return this.playerList;
	}

	public ServerLevel overworld() {
		return this.levels.get(Level.OVERWORLD);
	}

	public ServerLevel getLevel(ResourceKey<Level> dimension) {
		return this.levels.get(dimension);
	}

	public Commands getCommands() {
		return this.commands;
	}

	public void execute(Runnable task) {
		this.tasks.add(task);
	}
}
