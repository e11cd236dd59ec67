// Stand-in for Minecraft's CommandSourceStack: who runs a command.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
	private final ServerPlayer player;

	public CommandSourceStack(ServerPlayer player) {
		this.player = player;
	}

	public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
		if (this.player == null) {
			throw new CommandSyntaxException("A player is required to run this command here");
		}
		return this.player;
	}
}
