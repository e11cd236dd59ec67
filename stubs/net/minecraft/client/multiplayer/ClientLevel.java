// Stand-in for Minecraft's ClientLevel: the level the client shows, its game time and the players loaded in it.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
	private final List<AbstractClientPlayer> players = new ArrayList<>();
	private long gameTime;

	public ClientLevel(ResourceKey<Level> dimension) {
		super(dimension);
	}

	public long getGameTime() {
		return this.gameTime;
	}

	public void setGameTime(long gameTime) {
		this.gameTime = gameTime;
	}

	public List<AbstractClientPlayer> players() {
		return this.players;
	}
}
