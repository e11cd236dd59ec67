package com.qualaza.playerposition.client.config;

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

import net.neoforged.fml.loading.FMLPaths;

public final class PlayerFilterConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Resolved once when the class loads, inside the loader's config directory.
	 */
	private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("xaeros-playerposition-client.json");
	// In-memory config is updated directly by UI actions and persisted immediately on change.
	private static Data data = new Data();

	private PlayerFilterConfig() {
	}

	public static void load() {
		// Auto-create with defaults on first launch so users can discover and edit easily.
		if (!Files.exists(FILE)) {
			// Writes defaults; because save() ignores IO errors, an unwritable directory leaves
			// defaults in memory only.
			save();
			return;
		}

		try (Reader reader = Files.newBufferedReader(FILE)) {
			Data loaded = GSON.fromJson(reader, Data.class);
			// Gson returns null for an empty file, in which case the current settings are kept.
			if (loaded != null) {
				// Keep runtime lookups stable by storing usernames in one canonical case.
				loaded.normalize();
				data = loaded;
			}
		} catch (IOException | JsonParseException ignored) {
			// Fallback to safe defaults when file is malformed or unreadable.
			data = new Data();
		}
	}

	public static void save() {
		try {
			Files.createDirectories(FILE.getParent());
			try (Writer writer = Files.newBufferedWriter(FILE)) {
				GSON.toJson(data, writer);
			}
		} catch (IOException ignored) {
		}
	}

	public static boolean whitelistOnly() {
		// Read by render-time logic to switch between "show all" and "show allowlist only" behavior.
		return data.whitelistOnly;
	}

	public static void toggleWhitelistOnly() {
		// Persist immediately so filter state survives abrupt client exit.
		data.whitelistOnly = !data.whitelistOnly;
		save();
	}

	public static boolean contains(String playerName) {
		return data.allowedPlayers.contains(normalize(playerName));
	}

	public static void togglePlayer(String playerName) {
		String normalized = normalize(playerName);
		// Toggle semantics keep the UI simple: one button adds or removes player from filter.
		if (data.allowedPlayers.contains(normalized)) {
			data.allowedPlayers.remove(normalized);
		} else {
			data.allowedPlayers.add(normalized);
		}
		save();
	}

	/**
	 * With the whitelist off every name renders; otherwise only names in the set, compared
	 * case-insensitively.
	 */
	public static boolean shouldRender(String playerName) {
		if (!data.whitelistOnly) {
			return true;
		}
		return data.allowedPlayers.contains(normalize(playerName));
	}

	/**
	 * Locale.ROOT keeps casing independent of the system locale, so stored and looked-up names
	 * match on every machine.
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
		 * An explicit JSON null for allowed_players leaves the field null; it is replaced by an
		 * empty set.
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
