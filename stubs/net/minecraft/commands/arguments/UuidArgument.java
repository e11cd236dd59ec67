// Stand-in for Minecraft's UuidArgument: a command argument holding a UUID.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;

public class UuidArgument implements ArgumentType<UUID> {
	public static UuidArgument uuid() {
		return new UuidArgument();
	}

	public static UUID getUuid(CommandContext<CommandSourceStack> context, String name) {
		return context.getArgument(name, UUID.class);
	}

	@Override
	public UUID parse(StringReader reader) throws CommandSyntaxException {
		String text = reader.readUnquotedString();
		try {
			return UUID.fromString(text);
		} catch (IllegalArgumentException invalid) {
			// The message is literal text; the game reports a translated argument.uuid.invalid
			// error.
			throw new CommandSyntaxException("Invalid UUID: " + text);
		}
	}
}
