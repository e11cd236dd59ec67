// Stand-in for Minecraft's Commands: the server's command dispatcher and the node builders.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class Commands {
	private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

	public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
		return LiteralArgumentBuilder.literal(name);
	}

	public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
		return RequiredArgumentBuilder.argument(name, type);
	}

	public CommandDispatcher<CommandSourceStack> getDispatcher() {
		return this.dispatcher;
	}

	/**
	 * Runs a command as typed or clicked in chat, with or without its leading slash.
	 */
	public int performPrefixedCommand(CommandSourceStack source, String command) throws CommandSyntaxException {
		// Errors propagate here; the game reports them to the source instead.
		return this.dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
	}

	public enum CommandSelection {
		ALL,
		DEDICATED,
		INTEGRATED
	}
}
