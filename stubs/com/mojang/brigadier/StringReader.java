// Stand-in for Brigadier's StringReader: a cursor over a command line.
package com.mojang.brigadier;

public class StringReader {
	private final String string;
	private int cursor;

	public StringReader(String string) {
		this.string = string;
	}

	public boolean canRead() {
		return this.cursor < this.string.length();
	}

	public char peek() {
		return this.string.charAt(this.cursor);
	}

	public void skip() {
		this.cursor++;
	}

	public int getCursor() {
		return this.cursor;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	/**
	 * Reads up to the next space.
	 */
	public String readUnquotedString() {
		int start = this.cursor;
		// Stops only at a space, unlike Brigadier's allowed-character set.
		while (canRead() && peek() != ' ') {
			skip();
		}
		return this.string.substring(start, this.cursor);
	}
}
