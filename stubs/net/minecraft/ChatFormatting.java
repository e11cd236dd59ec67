// Stand-in for Minecraft's ChatFormatting: the chat colours the project uses.
package net.minecraft;

public enum ChatFormatting {
	GREEN,
	RED
}
