// Stand-in for Minecraft's CommandBuildContext, handed to command registration; nothing of it is read.
package net.minecraft.commands;

public interface CommandBuildContext {
}
