// Stand-in for Minecraft's AbstractWidget: a GUI element with bounds, message, tooltip, focus and hover.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener {
	protected int width;
	protected int height;
	private int x;
	private int y;
	private Component message;
	private Tooltip tooltip;
	private boolean focused;
	private boolean hovered;

	protected AbstractWidget(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	/**
	 * 1.21.1's render pass.
	 */
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
		// Hover is updated and the widget drawn on every call, unlike Minecraft's widget, which
		// does both only while it is visible.
		updateHovered(mouseX, mouseY);
		renderWidget(graphics, mouseX, mouseY, delta);
	}

	/**
	 * 26.1's render pass.
	 */
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		updateHovered(mouseX, mouseY);
		extractWidgetRenderState(graphics, mouseX, mouseY, delta);
	}

	private void updateHovered(int mouseX, int mouseY) {
		this.hovered = mouseX >= this.x && mouseY >= this.y && mouseX < this.x + this.width && mouseY < this.y + this.height;
	}

	protected abstract void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float delta);

	protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		renderWidget(graphics, mouseX, mouseY, delta);
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public Component getMessage() {
		return this.message;
	}

	public void setMessage(Component message) {
		this.message = message;
	}

	public Tooltip getTooltip() {
		return this.tooltip;
	}

	public void setTooltip(Tooltip tooltip) {
		this.tooltip = tooltip;
	}

	public boolean isHovered() {
		return this.hovered;
	}

	@Override
	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	@Override
	public boolean isFocused() {
		return this.focused;
	}
}
