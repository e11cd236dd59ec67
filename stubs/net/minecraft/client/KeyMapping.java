// Stand-in for Minecraft's KeyMapping: a named key binding that counts the clicks of its key. Only mappings the
// loader registered (ALL) receive clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class KeyMapping {
	public static final List<KeyMapping> ALL = new ArrayList<>();

	private final int key;
	private int clickCount;

	/**
	 * Minecraft's constructor adds the mapping to ALL; this one does not.
	 */
	public KeyMapping(String name, int key, String category) {
		this.key = key;
	}

	public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
		this(name, key, category.id().toString());
	}

	/**
	 * The game's part when a key is pressed: every registered mapping on that key counts one click.
	 */
	public static void click(int key) {
		for (KeyMapping mapping : ALL) {
			if (mapping.key == key) {
				mapping.clickCount++;
			}
		}
	}

	public boolean consumeClick() {
		if (this.clickCount == 0) {
			return false;
		}
		this.clickCount--;
		return true;
	}

	public record Category(Identifier id) {
		public static Category register(Identifier id) {
			return new Category(id);
		}
	}
}
