// Stand-in for Brigadier's CommandDispatcher: registers command trees and runs a command line through them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
	private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

	public void register(LiteralArgumentBuilder<S> command) {
		this.roots.add(command);
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		Map<String, Object> arguments = new HashMap<>();
		Command<S> command = find(this.roots, new StringReader(input), arguments);
		if (command == null) {
			throw new CommandSyntaxException("Unknown or incomplete command: " + input);
		}
		return command.run(new CommandContext<>(source, arguments));
	}

	/**
	 * Walks the nodes word by word; the first literal that matches is taken, and the input must end on a node
	 * with a command.
	 */
	private Command<S> find(List<ArgumentBuilder<S, ?>> nodes, StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
		int start = reader.getCursor();
		for (ArgumentBuilder<S, ?> node : nodes) {
			reader.setCursor(start);
			if (!node.parse(reader, arguments)) {
				continue;
			}
			if (!reader.canRead()) {
				return node.getCommand();
			}
			if (reader.peek() != ' ') {
				throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
			}
			reader.skip();
			// Commits to the first node that matches, whereas Brigadier also tries sibling nodes
			// when a branch fails.
			return find(node.getChildren(), reader, arguments);
		}
		return null;
	}
}
