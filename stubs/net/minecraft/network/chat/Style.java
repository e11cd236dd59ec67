// Stand-in for Minecraft's Style: colour, click and hover event of a Component.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Keeps only colour and events, unlike the game's Style.
 */
public record Style(ChatFormatting color, ClickEvent clickEvent, HoverEvent hoverEvent) {
	public static final Style EMPTY = new Style(null, null, null);

	public Style withColor(ChatFormatting format) {
		return new Style(format, this.clickEvent, this.hoverEvent);
	}

	public Style withClickEvent(ClickEvent event) {
		return new Style(this.color, event, this.hoverEvent);
	}

	public Style withHoverEvent(HoverEvent event) {
		return new Style(this.color, this.clickEvent, event);
	}

	public ClickEvent getClickEvent() {
		return this.clickEvent;
	}
}
