// Stand-in for Minecraft's EditBox: a text field with a cursor; each change of its text calls the responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
	private final Font font;
	private String value = "";
	private int cursorPos;
	private Consumer<String> responder;

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		super(x, y, width, height, message);
		this.font = font;
	}

	/**
	 * No length limit or filter applies here, unlike Minecraft's EditBox, which cuts text to its
	 * maximum length (32 by default) and rejects text its filter refuses.
	 */
	public void setValue(String value) {
		this.value = value;
		this.cursorPos = value.length();
		onValueChange();
	}

	/**
	 * Typing: the text goes in at the cursor, which moves past it.
	 */
	public void insertText(String text) {
		this.value = this.value.substring(0, this.cursorPos) + text + this.value.substring(this.cursorPos);
		this.cursorPos += text.length();
		onValueChange();
	}

	private void onValueChange() {
		if (this.responder != null) {
			this.responder.accept(this.value);
		}
	}

	public void setResponder(Consumer<String> responder) {
		this.responder = responder;
	}

	public int getCursorPosition() {
		return this.cursorPos;
	}

	public void setCursorPosition(int position) {
		this.cursorPos = Math.max(0, Math.min(position, this.value.length()));
	}

	@Override
	protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
		graphics.fill(getX(), getY(), getX() + this.width, getY() + this.height, 0xFF000000);
		graphics.drawString(this.font, this.value, getX() + 4, getY() + (this.height - 8) / 2, 0xFFE0E0E0, true);
	}
}
