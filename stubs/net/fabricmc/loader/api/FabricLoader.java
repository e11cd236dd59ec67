// Stand-in for Fabric Loader: the config folder ("config" under the working directory) and the entrypoints that
// fabric.mod.json on the class path names.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	private FabricLoader() {
	}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Path getConfigDir() {
		return Path.of("config").toAbsolutePath();
	}

	/**
	 * Creates the classes listed under entrypoints.key in fabric.mod.json (a class name, or an object with a value).
	 */
	public <T> List<T> getEntrypoints(String key, Class<T> type) {
		List<T> entrypoints = new ArrayList<>();
		// Reads only the first fabric.mod.json on the class path; Fabric Loader reads those of
		// every mod.
		try (Reader reader = new InputStreamReader(FabricLoader.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
			JsonObject all = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
			if (all == null || !all.has(key)) {
				return entrypoints;
			}
			for (JsonElement entry : all.getAsJsonArray(key)) {
				String className = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
				entrypoints.add(type.cast(Class.forName(className).getDeclaredConstructor().newInstance()));
			}
		} catch (IOException | ReflectiveOperationException exception) {
			throw new IllegalStateException("Could not create the " + key + " entrypoints", exception);
		}
		return entrypoints;
	}
}
