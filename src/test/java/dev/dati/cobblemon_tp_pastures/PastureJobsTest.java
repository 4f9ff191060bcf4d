/*
 * Drives the server with scripts of console commands and checks the mod's teleport behaviour from
 * what it prints. Each test builds blocks, players and tethered Pokémon and ticks. It then reads
 * positions back from "where" lines with where(), or counts chat and log lines with count(). Each
 * run is a new process in the test's temporary game directory, so a second run in one test starts
 * from an empty level under the new config. Every tether names the block at 0 64 0, which the
 * tether command also makes solid.
 */
package dev.dati.cobblemon_tp_pastures;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 2 to 5 and the rules they rest on, through the stand-in server; the pasture block is at 0 64 0. */
class PastureJobsTest {
	/**
	 * One solid layer at y 63 from -10 to 10, so a Pokémon placed at y 64 within it stands on
	 * ground.
	 */
	private static final String FLOOR = "fill -10 63 -10 10 63 10";
	@TempDir Path gameDir;

	private String run(String config, String... commands) throws Exception {
		return StandInServer.run(gameDir, config, commands);
	}

	private static double[] where(String output, String name) {
		// Reads the three coordinates from the server's "NAME at (x, y, z)" line, printed with two
		// decimals; only the first match is used.
		Matcher m = Pattern.compile(name + " at \\((\\S+), (\\S+), (\\S+)\\)").matcher(output);
		assertTrue(m.find(), output);
		return new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3))};
	}

	private static int count(String output, String text) {
		// Splitting with limit -1 keeps trailing empty pieces, so n occurrences give n + 1 pieces
		// even when the text ends the output.
		return output.split(Pattern.quote(text), -1).length - 1;
	}

	@Test
	void strayingPokemonIsBroughtBackOntoTheFloorNearItsPasture() throws Exception {
		String out = run("{}", FLOOR, "summon Far 40 64 0", "tether Far 0 64 0 5", "summon Boxed 3.5 64 0.5",
				"tether Boxed 0 64 0 1", "summon Home 2 64 2", "tether Home 0 64 0 5", "summon Free 40 64 0",
				"tick", "where Far", "where Boxed", "where Home", "where Free");
		double[] far = where(out, "Far");
		// Horizontal distance from the block centre (0.5, 0.5); the landing spot must be 2 to 5
		// blocks out and on the floor at y 64.
		double fromPasture = Math.hypot(far[0] - 0.5, far[2] - 0.5);
		assertTrue(fromPasture >= 2 && fromPasture <= 5 && far[1] == 64, out);
		// Boxed is 3 blocks from the centre, inside radius 28 but outside its 1-block tether box,
		// which spans x -1 to 2, so it must still be moved.
		assertTrue(where(out, "Boxed")[0] != 3.5, out);
		// Home is inside its box and Free has no tether, so neither may move.
		assertArrayEquals(new double[] {2, 64, 2}, where(out, "Home"));
		assertArrayEquals(new double[] {40, 64, 0}, where(out, "Free"));
	}

	@Test
	void radiusCountsFromTheBlockCentreIn3dOrHorizontally() throws Exception {
		String[] commands = {"summon Edge 10.5 64.5 0.5", "tether Edge 0 64 0 50", "summon Past 10.6 64.5 0.5",
				"tether Past 0 64 0 50", "summon High 0.5 84.5 0.5", "tether High 0 64 0 50", "tick",
				"where Edge", "where Past", "where High"};
		// With radius 10, Edge is exactly 10.0 from the centre (0.5, 64.5, 0.5) and stays, Past is
		// 10.1 away, and High is 20 straight up.
		String out = run("{\"maxPastureRadius\": 10}", commands);
		assertArrayEquals(new double[] {10.5, 64.5, 0.5}, where(out, "Edge"));
		// With no floor anywhere, the fallback above the block.
		assertArrayEquals(new double[] {0.5, 65.5, 0.5}, where(out, "Past"));
		assertArrayEquals(new double[] {0.5, 65.5, 0.5}, where(out, "High"));
		out = run("{\"maxPastureRadius\": 10, \"useHorizontalDistanceOnly\": true}", commands);
		// Counting horizontally only, High is 0 blocks away and is left at y 84.5.
		assertArrayEquals(new double[] {0.5, 84.5, 0.5}, where(out, "High"));
	}

	@Test
	void landingSpotLeavesHeadroomForTheEntitysHeight() throws Exception {
		String out = run("{}", FLOOR, "fill -10 66 -10 10 66 10", "summon Short 40 64 0 2", "tether Short 0 64 0 5",
				"summon Tall 40 64 0 3", "tether Tall 0 64 0 5", "tick", "where Short", "where Tall");
		// The layers at 63 and 66 leave a 2-block gap at y 64 and 65: Short, 2 high, fits there,
		// while Tall, 3 high, has to stand on the upper layer at 67.
		assertEquals(64, where(out, "Short")[1], out);
		assertEquals(67, where(out, "Tall")[1], out);
	}

	@Test
	void teleportIsToldToPlayersWithin80BlocksAndTheLogOncePer60Ticks() throws Exception {
		// With no floor, Pika lands on the pasture block each time; Near is about 50 blocks from
		// the pasture and Far about 90, and each tp puts Pika back out at x 40.
		String out = run("{\"debugLogging\": true, \"serverLogging\": true}", "player Near 50 64 0",
				"player Far 90 64 0", "summon Pika 40 64 0", "tether Pika 0 64 0 5", "tick",
				"tp Pika 40 64 0", "tick 59", "tp Pika 40 64 0", "tick");
		assertEquals(2, count(out, "Near> "), out);
		assertEquals(0, count(out, "Far> "), out);
		// The log line gives the distance and the default radius 28 as whole numbers.
		assertEquals(2, count(out, "[TP-Pastures] Pika exceeded max radius (40>28) - teleporting to ("), out);
	}

	@Test
	void teleportCausesNoFallDamageUntilLanded() throws Exception {
		String[] commands = {FLOOR, "summon Pika 40 64 0", "tether Pika 0 64 0 5", "tick", "fall Pika 10", "tick",
				"fall Pika 10"};
		// fall 10 deals ceil(10 - 3) = 7. Just after the teleport the first fall is refused and
		// health stays 20; after a tick puts Pika on the floor, the second fall takes it to 13.
		assertTrue(run("{}", commands).contains("fall: false, health 20.0\nPika fall: true, health 13.0"));
		// With the setting off, the first fall already takes 7.
		assertTrue(run("{\"preventTeleportFallDamage\": false}", commands).contains("fall: true, health 13.0\n"));
	}

	@Test
	void pasturedPokemonIsInvulnerableOnlyWhileTethered() throws Exception {
		String[] commands = {"summon Pika 0 64 0", "tether Pika 0 64 0 5", "hurt Pika 5", "untether Pika", "hurt Pika 5"};
		// While tethered the hit is refused; after untether, 5 damage leaves 15, and under the
		// default config the first hit already counts.
		assertTrue(run("{\"invulnerablePasturedPokemon\": true}", commands)
				.contains("hurt: false, health 20.0\nPika hurt: true, health 15.0"));
		assertTrue(run("{}", commands).contains("hurt: true, health 15.0\n"));
	}
}
