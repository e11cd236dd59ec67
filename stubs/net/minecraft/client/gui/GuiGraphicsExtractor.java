// Stand-in for Minecraft 26.1's GuiGraphicsExtractor (the renderer's side, recording draws as GuiGraphics does). As in
// 26.1, a text colour is ARGB: text whose alpha is 0 is not drawn, so it is not recorded.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class GuiGraphicsExtractor extends GuiGraphics {
	public void text(Font font, Component text, int x, int y, int color) {
		if (color >>> 24 != 0) {
			drawString(font, text, x, y, color);
		}
	}

	public void centeredText(Font font, Component text, int x, int y, int color) {
		if (color >>> 24 != 0) {
			drawCenteredString(font, text, x, y, color);
		}
	}

	public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
		this.draws.add(new Draw("sprite", x, y, width, height, -1, null, sprite.toString()));
	}
}
