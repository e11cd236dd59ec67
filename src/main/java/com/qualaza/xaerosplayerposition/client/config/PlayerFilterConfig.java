/*
 * Keeps the client's player filter in a JSON file in the Fabric config directory. The state lives
 * in one static Data object: load runs at startup, and each toggle writes the file at once. Player
 * names are stored and compared in lower case, so matching ignores case. When whitelist mode is
 * off, shouldRender accepts every name.
 */
package com.qualaza.xaerosplayerposition.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

public final class PlayerFilterConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("xaeros-playerposition-client.json");

	/**
	 * Defaults (whitelist off, no names) apply until load replaces them. They are also what gets
	 * written when no file exists yet.
	 */
	private static Data data = new Data();

	private PlayerFilterConfig() {
	}

	public static void load() {
		// A missing file is created from the current defaults, so a file exists after the first
		// start.
		if (!Files.exists(FILE)) {
			save();
			return;
		}

		try (Reader reader = Files.newBufferedReader(FILE)) {
			Data loaded = GSON.fromJson(reader, Data.class);
			// A null result, for example from an empty file, keeps the data that was already in
			// memory.
			if (loaded != null) {
				loaded.normalize();
				data = loaded;
			}
		} catch (IOException | JsonParseException ignored) {
			// A read or parse error resets memory to defaults but does not rewrite the broken
			// file.
			data = new Data();
		}
	}

	public static void save() {
		try {
			// Creates the config directory if needed. IO errors are swallowed, so a failed save
			// leaves the change in memory but not on disk.
			Files.createDirectories(FILE.getParent());
			try (Writer writer = Files.newBufferedWriter(FILE)) {
				GSON.toJson(data, writer);
			}
		} catch (IOException ignored) {
		}
	}

	public static boolean whitelistOnly() {
		return data.whitelistOnly;
	}

	public static void toggleWhitelistOnly() {
		data.whitelistOnly = !data.whitelistOnly;
		save();
	}

	/**
	 * Unlike shouldRender, this ignores whitelist mode and only reports membership.
	 */
	public static boolean contains(String playerName) {
		return data.allowedPlayers.contains(normalize(playerName));
	}

	/**
	 * Because names are normalized, toggling "Steve" and then "steve" adds and then removes the
	 * same entry.
	 */
	public static void togglePlayer(String playerName) {
		String normalized = normalize(playerName);
		if (data.allowedPlayers.contains(normalized)) {
			data.allowedPlayers.remove(normalized);
		} else {
			data.allowedPlayers.add(normalized);
		}
		save();
	}

	public static boolean shouldRender(String playerName) {
		if (!data.whitelistOnly) {
			return true;
		}
		return data.allowedPlayers.contains(normalize(playerName));
	}

	/**
	 * Locale.ROOT gives the same lower-casing on every system locale.
	 */
	private static String normalize(String playerName) {
		return playerName.toLowerCase(Locale.ROOT);
	}

	private static final class Data {
		@SerializedName("whitelist_only")
		boolean whitelistOnly = false;

		@SerializedName("allowed_players")
		Set<String> allowedPlayers = new HashSet<>();

		/**
		 * A missing or null allowed_players key becomes an empty set. Entries differing only in
		 * case merge, e.g. ["Alex","alex"] becomes {"alex"}.
		 */
		void normalize() {
			if (allowedPlayers == null) {
				allowedPlayers = new HashSet<>();
				return;
			}

			Set<String> normalized = new HashSet<>(allowedPlayers.size());
			for (String player : allowedPlayers) {
				normalized.add(player.toLowerCase(Locale.ROOT));
			}
			allowedPlayers = normalized;
		}
	}
}
