// Stand-in for Minecraft's Component: chat and GUI text, literal or a translation key with arguments.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
	/**
	 * The text as the player sees it: translation keys resolved through the en_us lang files, then the siblings.
	 */
	String getString();

	Style getStyle();

	List<Component> getSiblings();

	static MutableComponent literal(String text) {
		return new MutableComponent(text, null, new Object[0]);
	}

	static MutableComponent translatable(String key, Object... args) {
		return new MutableComponent(null, key, args);
	}

	static MutableComponent empty() {
		return literal("");
	}
}
