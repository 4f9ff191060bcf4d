/*
 * Checks that starting the mod leaves a complete config file. Each test puts the given text, or
 * nothing, at config/cobblemon_tp_pastures.json in a fresh temporary game directory. It then
 * starts the server with no console commands through StandInServer.run and checks both the printed
 * load line and the JSON left on disk. assertAllSettings is the shared check of that file.
 */
package dev.dati.cobblemon_tp_pastures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1: loading the mod creates, completes or replaces its config file. */
class ConfigTest {
	@TempDir Path gameDir;

	private JsonObject savedConfig() throws Exception {
		return JsonParser.parseString(Files.readString(gameDir.resolve(StandInServer.CONFIG))).getAsJsonObject();
	}

	private void assertAllSettings(JsonObject config, int maxPastureRadius) {
		// Sixteen entries are the eight settings below plus one "_name_info" entry each, so any
		// extra or missing key fails here; only the radius, fallbackYOffset 1.5 and
		// preventTeleportFallDamage true are checked by value.
		assertEquals(16, config.size());
		for (String setting : new String[] {"maxPastureRadius", "useHorizontalDistanceOnly", "candidateTeleportAttempts",
				"fallbackYOffset", "debugLogging", "serverLogging", "preventTeleportFallDamage",
				"invulnerablePasturedPokemon"}) {
			assertTrue(config.has(setting) && config.has("_" + setting + "_info"), setting);
		}
		assertEquals(maxPastureRadius, config.get("maxPastureRadius").getAsInt());
		assertEquals(1.5, config.get("fallbackYOffset").getAsDouble());
		assertTrue(config.get("preventTeleportFallDamage").getAsBoolean());
	}

	@Test
	void firstStartWritesEveryDefault() throws Exception {
		String output = StandInServer.run(gameDir, null);
		assertTrue(output.contains("Config loaded. maxPastureRadius=28, horizontal=false"), output);
		assertAllSettings(savedConfig(), 28);
	}

	@Test
	void missingSettingsAreFilledAndWrittenBack() throws Exception {
		String output = StandInServer.run(gameDir, "{\"maxPastureRadius\": 12}");
		assertTrue(output.contains("maxPastureRadius=12"), output);
		assertAllSettings(savedConfig(), 12);
	}

	@Test
	void emptyFileFallsBackToDefaultsAndUnreadableFileIsKept() throws Exception {
		// An empty file is read as defaults and rewritten in full with radius 28, unlike the
		// unparsable texts below.
		assertTrue(StandInServer.run(gameDir, "").contains("maxPastureRadius=28"));
		assertAllSettings(savedConfig(), 28);
		// A trailing comma and a text where a number is due must both print a JsonSyntaxException
		// and load the default radius 28, and the file's text must stay exactly as written.
		for (String broken : new String[] {"{\"maxPastureRadius\": 12,", "{\"maxPastureRadius\": \"twelve\"}"}) {
			String output = StandInServer.run(gameDir, broken);
			assertTrue(output.contains("JsonSyntaxException") && output.contains("maxPastureRadius=28"), output);
			assertEquals(broken, Files.readString(gameDir.resolve(StandInServer.CONFIG)));
		}
	}
}
