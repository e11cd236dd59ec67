// Stand-in for Minecraft's Screen: a full-window GUI with its widgets, built in init and rebuilt by rebuildWidgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public class Screen {
	protected final Component title;
	public int width;
	public int height;
	protected Minecraft minecraft;
	protected Font font;
	private final List<AbstractWidget> widgets = new ArrayList<>();
	private GuiEventListener focused;

	protected Screen(Component title) {
		this.title = title;
	}

	public final void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.font = minecraft.font;
		this.width = width;
		this.height = height;
		// Widgets are rebuilt on every call here, where Minecraft's screen runs init only the
		// first time and afterwards repositions its widgets.
		rebuildWidgets();
	}

	protected void init() {
	}

	protected void rebuildWidgets() {
		clearWidgets();
		setFocused(null);
		init();
	}

	protected void clearWidgets() {
		this.widgets.clear();
	}

	protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
		this.widgets.add(widget);
		return widget;
	}

	public List<AbstractWidget> children() {
		return this.widgets;
	}

	public void setFocused(GuiEventListener listener) {
		if (this.focused != null && this.focused != listener) {
			this.focused.setFocused(false);
		}
		this.focused = listener;
		if (listener != null) {
			listener.setFocused(true);
		}
	}

	public Component getTitle() {
		return this.title;
	}

	public void onClose() {
		this.minecraft.setScreen(null);
	}

	public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
		for (AbstractWidget widget : this.widgets) {
			widget.render(graphics, mouseX, mouseY, delta);
		}
	}

	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		for (AbstractWidget widget : this.widgets) {
			widget.extractRenderState(graphics, mouseX, mouseY, delta);
		}
	}

	public boolean isPauseScreen() {
		return true;
	}
}
