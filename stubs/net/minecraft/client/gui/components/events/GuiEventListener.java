// Stand-in for Minecraft's GuiEventListener: a GUI element that can take focus.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
	void setFocused(boolean focused);

	boolean isFocused();
}
