/*
 * Holds the mod's tunable settings as public fields that Gson reads from and writes to a
 * pretty-printed JSON file in the game's config directory. load() builds one static instance, and
 * get() hands it out, loading lazily if nothing has loaded yet. Each setting has an _info string
 * field beside it that Gson also writes, so the file explains itself. Those strings are ordinary
 * fields, so they are read back from the file as well. Callers fetch values through get() on each
 * use, so a later load() changes what they see.
 */
package dev.dati.cobblemon_tp_pastures.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

public class PastureConfig {

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final String FILE_NAME = "cobblemon_tp_pastures.json";
	/**
	 * Null until the first load(). Each load replaces it with a new object instead of changing the
	 * old one.
	 */
	private static PastureConfig INSTANCE;

	// ── Distance-check settings ────────────────────────────────────────────────

	public String _maxPastureRadius_info =
			"Max roam distance in blocks from the pasture block center before a Pokémon is teleported back. " +
					"Measured horizontally by default (see useHorizontalDistanceOnly). Default: 28 (For best results make sure it is slightly lower than \"pastureMaxWanderDistance\" from Cobblemon's config).";
	/**
	 * Compared with a strict greater-than, so a Pokémon at exactly 28.0 blocks stays and one at
	 * 28.01 is teleported.
	 */
	public int maxPastureRadius = 28;

	public String _useHorizontalDistanceOnly_info =
			"If true, only horizontal (X/Z) distance is checked, ignoring height. Good for pastures near cliffs " +
					"or multi-level farms. If false, full 3D sphere distance is used. Default: false.";
	public boolean useHorizontalDistanceOnly = false;

	// ── Teleport-target settings ──────────────────────────────────────────────

	public String _candidateTeleportAttempts_info =
			"How many random positions around the pasture block are tried when searching for a safe landing " +
					"spot (solid ground + clear headroom). Higher values reduce the chance of landing inside a " +
					"block, at a tiny performance cost. Default: 24.";
	/**
	 * Zero or a negative value skips the random search entirely, so every teleport goes straight
	 * to the fallback spot.
	 */
	public int candidateTeleportAttempts = 24;

	public String _fallbackYOffset_info =
			"If no safe position is found after candidateTeleportAttempts tries, the Pokémon is placed this " +
					"many blocks directly above the pasture block as a last resort. Default: 1.5.";
	/**
	 * Added to the block's own Y, which is its lower face. For a block at Y=64, 1.5 gives feet at
	 * 65.5, half a block above its top.
	 */
	public double fallbackYOffset = 1.5;

	// ── Messaging / logging ───────────────────────────────────────────────────

	public String _debugLogging_info =
			"If true, nearby players see a chat message whenever a Pokémon is teleported back " +
					"(e.g. 'Pikachu left tether box → (x, y, z)'). Default: false.";
	/**
	 * Chat goes only to players within 80 blocks of the pasture block center.
	 */
	public boolean debugLogging = false;

	public String _serverLogging_info =
			"If true, teleport events are written to the server log. Disable this if the log spam is unwanted. " +
					"Default: false.";
	public boolean serverLogging = false;

	public String _preventTeleportFallDamage_info =
			"If true, a Pokémon teleported back by TP-Pastures takes no fall damage from that teleport. " +
					"Protection lasts until it lands. Default: true.";
	public boolean preventTeleportFallDamage = true;

	public String _invulnerablePasturedPokemon_info =
			"If true, Pokémon currently assigned to a Pasture Block cannot take any damage. " +
					"Default: false.";
	public boolean invulnerablePasturedPokemon = false;

	// ── Static accessors ──────────────────────────────────────────────────────

	public static PastureConfig get() {
		if (INSTANCE == null) load();
		return INSTANCE;
	}

	public static void load() {
		// Resolved against the loader's config directory, so the file name alone decides the
		// location.
		Path configFile = FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
		if (Files.exists(configFile)) {
			try (Reader reader = Files.newBufferedReader(configFile)) {
				// Gson creates the object through the no-argument constructor, so field
				// initializers run first and any key missing from the file keeps its default. An
				// empty file yields null, which the next line handles.
				INSTANCE = GSON.fromJson(reader, PastureConfig.class);
				if (INSTANCE == null) INSTANCE = new PastureConfig();
			} catch (Exception e) {
				// Any read or parse failure is printed and falls back to all defaults; the file is
				// left as it is so that the user can fix it.
				e.printStackTrace();
				INSTANCE = new PastureConfig();
				return;
			}
		} else {
			INSTANCE = new PastureConfig();
		}
		// Write back whenever the file was read or absent (fills in any fields missing from the file with defaults)
		try (Writer writer = Files.newBufferedWriter(configFile)) {
			GSON.toJson(INSTANCE, writer);
		} catch (IOException e) {
			// A failed write is only printed. The instance loaded or defaulted above stays in use.
			e.printStackTrace();
		}
	}
}
