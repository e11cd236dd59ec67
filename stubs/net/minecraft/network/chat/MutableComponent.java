// Stand-in for Minecraft's MutableComponent: a Component with a style and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class MutableComponent implements Component {
	private final String text;
	private final String key;
	private final Object[] args;
	private final List<Component> siblings = new ArrayList<>();
	private Style style = Style.EMPTY;

	MutableComponent(String text, String key, Object[] args) {
		this.text = text;
		this.key = key;
		this.args = args;
	}

	public MutableComponent append(Component sibling) {
		this.siblings.add(sibling);
		return this;
	}

	/**
	 * Any format becomes the colour, even BOLD; the game sets such formats as style flags.
	 */
	public MutableComponent withStyle(ChatFormatting format) {
		this.style = this.style.withColor(format);
		return this;
	}

	public MutableComponent withStyle(UnaryOperator<Style> update) {
		this.style = update.apply(this.style);
		return this;
	}

	@Override
	public String getString() {
		StringBuilder out = new StringBuilder(this.key == null ? this.text : translate());
		for (Component sibling : this.siblings) {
			out.append(sibling.getString());
		}
		return out.toString();
	}

	private String translate() {
		Object[] shown = new Object[this.args.length];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = this.args[i] instanceof Component component ? component.getString() : String.valueOf(this.args[i]);
		}
		String pattern = Language.getInstance().getOrDefault(this.key);
		try {
			// Uses String.format, so conversions like %d work, which the game's translations
			// reject.
			return String.format(pattern, shown);
		} catch (RuntimeException badFormat) {
			return pattern;
		}
	}

	@Override
	public Style getStyle() {
		return this.style;
	}

	@Override
	public List<Component> getSiblings() {
		return this.siblings;
	}

	@Override
	public String toString() {
		return getString();
	}
}
