// Stand-in for Minecraft's DefaultPlayerSkin: the built-in skin a UUID gets when no skin is loaded.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

public final class DefaultPlayerSkin {
	/**
	 * Only two here; the game has more defaults.
	 */
	private static final PlayerSkin[] DEFAULT_SKINS = {
		new PlayerSkin(Identifier.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/steve.png")),
		new PlayerSkin(Identifier.fromNamespaceAndPath("minecraft", "textures/entity/player/slim/alex.png"))
	};

	private DefaultPlayerSkin() {
	}

	public static PlayerSkin get(UUID uuid) {
		return DEFAULT_SKINS[Math.floorMod(uuid.hashCode(), DEFAULT_SKINS.length)];
	}
}
