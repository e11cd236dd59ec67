/*
 * Lets tests check mixin wiring without a Mixin runtime: one method reads a mixin config JSON from
 * the classpath, and the other reads a mixin's @Mixin targets from its class file with ASM.
 */
package com.qualaza;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

/**
 * Reads mixin wiring as the Mixin runtime does: the client mixins a config lists, and the targets in a mixin's
 * class-file-only @Mixin annotation.
 */
public final class Mixins {
	private Mixins() {
	}

	public static List<String> clientMixins(String config) throws IOException {
		try (Reader reader = new InputStreamReader(Mixins.class.getResourceAsStream("/" + config), StandardCharsets.UTF_8)) {
			JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
			List<String> names = new ArrayList<>();
			// Each name in the client array is prefixed with the config's package, so the list
			// holds fully qualified class names.
			json.getAsJsonArray("client").forEach(name -> names.add(json.get("package").getAsString() + "." + name.getAsString()));
			return names;
		}
	}

	@SuppressWarnings("unchecked")
	public static List<String> targets(Class<?> mixin) throws IOException {
		ClassNode node = new ClassNode();
		new ClassReader(mixin.getName()).accept(node, ClassReader.SKIP_CODE);
		// @Mixin is not kept for reflection, so it is read from the class file's invisible
		// annotations.
		for (AnnotationNode annotation : node.invisibleAnnotations) {
			if (annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) {
				// ASM stores annotation values as alternating name and value, so the targets list
				// sits right after its name; a @Mixin without targets gives an empty list.
				int at = annotation.values.indexOf("targets");
				return at < 0 ? List.of() : (List<String>) annotation.values.get(at + 1);
			}
		}
		return List.of();
	}
}
