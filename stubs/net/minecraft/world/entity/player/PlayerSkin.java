// Stand-in for Minecraft 26.1's PlayerSkin; it extends 1.21.1's client.resources.PlayerSkin so that one skin type
// serves both name sets.
package net.minecraft.world.entity.player;

import net.minecraft.resources.ResourceLocation;

public final class PlayerSkin extends net.minecraft.client.resources.PlayerSkin {
	public PlayerSkin(ResourceLocation texture) {
		super(texture);
	}
}
