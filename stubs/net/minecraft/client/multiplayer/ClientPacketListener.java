// Stand-in for Minecraft's ClientPacketListener: the client's connection, here its tab list.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ClientPacketListener {
	private final Map<UUID, PlayerInfo> playerInfos = new LinkedHashMap<>();

	public void addPlayer(GameProfile profile) {
		this.playerInfos.put(profile.id(), new PlayerInfo(profile));
	}

	public Collection<PlayerInfo> getOnlinePlayers() {
		return this.playerInfos.values();
	}

	public PlayerInfo getPlayerInfo(UUID uuid) {
		return this.playerInfos.get(uuid);
	}
}
