// Stand-in for Minecraft 1.21.1's PlayerSkin: the skin texture of a player.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public class PlayerSkin {
	private final ResourceLocation texture;

	protected PlayerSkin(ResourceLocation texture) {
		this.texture = texture;
	}

	public ResourceLocation texture() {
		return this.texture;
	}
}
