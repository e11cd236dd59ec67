// Stand-in for Minecraft's Language: the en_us translations of every assets/<namespace>/lang/en_us.json on the
// class path (folders, as the build and the examples have them).
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class Language {
	private static Language instance;

	private final Map<String, String> translations;

	private Language(Map<String, String> translations) {
		this.translations = translations;
	}

	public static synchronized Language getInstance() {
		if (instance == null) {
			instance = new Language(load());
		}
		return instance;
	}

	/**
	 * An unknown key shows as the key itself, as in the game.
	 */
	public String getOrDefault(String key) {
		return this.translations.getOrDefault(key, key);
	}

	private static Map<String, String> load() {
		Map<String, String> translations = new HashMap<>();
		try {
			Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
			while (roots.hasMoreElements()) {
				URL root = roots.nextElement();
				// Roots inside jars are skipped, so only lang files in folders load; the game
				// reads them from jars too.
				if (!"file".equals(root.getProtocol())) {
					continue;
				}
				try (Stream<Path> namespaces = Files.list(Path.of(root.toURI()))) {
					for (Path namespace : (Iterable<Path>) namespaces::iterator) {
						Path lang = namespace.resolve("lang/en_us.json");
						if (Files.exists(lang)) {
							try (Reader reader = Files.newBufferedReader(lang)) {
								translations.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
							}
						}
					}
				}
			}
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		} catch (URISyntaxException exception) {
			throw new IllegalStateException(exception);
		}
		return translations;
	}
}
