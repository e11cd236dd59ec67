// Stand-in for Minecraft's Button: a widget that runs its action when pressed; drawn as a box with its message.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Button extends AbstractWidget {
	private final OnPress onPress;

	protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration createNarration) {
		super(x, y, width, height, message);
		this.onPress = onPress;
	}

	public static Builder builder(Component message, OnPress onPress) {
		return new Builder(message, onPress);
	}

	public void onPress() {
		this.onPress.onPress(this);
	}

	@Override
	protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
		// Draws a flat grey box that turns lighter under the mouse, plus a centred message, where
		// Minecraft's button draws a sprite and its text.
		graphics.fill(getX(), getY(), getX() + this.width, getY() + this.height, isHovered() ? 0xFFA0A0A0 : 0xFF707070);
		graphics.drawCenteredString(Minecraft.getInstance().font, getMessage(), getX() + this.width / 2, getY() + (this.height - 8) / 2, 0xFFFFFFFF);
	}

	@Override
	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		extractContents(graphics, mouseX, mouseY, delta);
	}

	protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		renderWidget(graphics, mouseX, mouseY, delta);
	}

	public interface OnPress {
		void onPress(Button button);
	}

	public interface CreateNarration {
		MutableComponent createNarrationMessage(Supplier<MutableComponent> defaultNarration);
	}

	public static final class Builder {
		private final Component message;
		private final OnPress onPress;
		private int x;
		private int y;
		private int width = 150;
		private int height = 20;

		private Builder(Component message, OnPress onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		public Builder bounds(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}

		public Button build() {
			return new Button(this.x, this.y, this.width, this.height, this.message, this.onPress, Supplier::get);
		}
	}
}
