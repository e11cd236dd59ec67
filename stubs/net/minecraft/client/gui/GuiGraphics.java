// Stand-in for Minecraft 1.21.1's GuiGraphics, the renderer's side: each fill, text and blit is recorded in draws
// for a test or an example to read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
	public final List<Draw> draws = new ArrayList<>();

	public void fill(int x1, int y1, int x2, int y2, int color) {
		// Recorded as given, so x2 below x1 gives a negative width; Minecraft's fill swaps the
		// corners first.
		this.draws.add(new Draw("fill", x1, y1, x2 - x1, y2 - y1, color, null, null));
	}

	public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
		this.draws.add(new Draw("text", x, y, font.width(text), font.lineHeight, color, text, null));
		return x + font.width(text);
	}

	public int drawString(Font font, Component text, int x, int y, int color) {
		return drawString(font, text.getString(), x, y, color, true);
	}

	public void drawCenteredString(Font font, Component text, int x, int y, int color) {
		String shown = text.getString();
		drawString(font, shown, x - font.width(shown) / 2, y, color, true);
	}

	public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
		this.draws.add(new Draw("blit", x, y, width, height, -1, null, texture.toString()));
	}

	/**
	 * One recorded draw call: kind (fill, text, blit, sprite), position, size, colour, text as shown, texture.
	 */
	public record Draw(String kind, int x, int y, int width, int height, int color, String text, String texture) {
		@Override
		public String toString() {
			return String.format("%s at (%d,%d) %dx%d colour %08X%s%s", this.kind, this.x, this.y, this.width, this.height, this.color,
				this.text == null ? "" : " \"" + this.text + "\"", this.texture == null ? "" : " " + this.texture);
		}
	}
}
