// Stand-in for Minecraft's PlayerInfo: a tab-list entry; with no skin server, its skin is the default for the UUID.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.world.entity.player.PlayerSkin;

public class PlayerInfo {
	private final GameProfile profile;

	public PlayerInfo(GameProfile profile) {
		this.profile = profile;
	}

	public GameProfile getProfile() {
		return this.profile;
	}

	public PlayerSkin getSkin() {
		return DefaultPlayerSkin.get(this.profile.id());
	}
}
