// Stand-in for Minecraft's PlayerEntry: one player's row of the Social Interactions screen, with its content bounds.
package net.minecraft.client.gui.screens.social;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.PlayerSkin;

public class PlayerEntry {
	private final Minecraft minecraft;
	private final String playerName;
	private int x;
	private int y;
	private int width;
	private int height;

	public PlayerEntry(Minecraft minecraft, SocialInteractionsScreen screen, UUID id, String playerName, Supplier<PlayerSkin> skinGetter, boolean reportingEnabled) {
		this.minecraft = minecraft;
		this.playerName = playerName;
	}

	public void setRectangle(int width, int height, int x, int y) {
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
	}

	public int getContentX() {
		return this.x;
	}

	public int getContentY() {
		return this.y;
	}

	public int getContentWidth() {
		return this.width;
	}

	public int getContentHeight() {
		return this.height;
	}

	public List<GuiEventListener> children() {
		return List.of();
	}

	/**
	 * Draws only the name, where Minecraft's row also draws the player's face and its hide, block
	 * and report buttons.
	 */
	public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float delta) {
		graphics.text(this.minecraft.font, Component.literal(this.playerName), this.x + 40, this.y + 6, 0xFFFFFFFF);
	}
}
