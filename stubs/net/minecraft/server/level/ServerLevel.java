// Stand-in for Minecraft's ServerLevel: a server world with its seed.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
	private final MinecraftServer server;
	private final long seed;

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
		super(dimension);
		this.server = server;
		this.seed = seed;
	}

	public MinecraftServer getServer() {
		return this.server;
	}

	public long getSeed() {
		return this.seed;
	}
}
