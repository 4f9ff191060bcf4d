/*
 * Runs the mod in a separate JVM. It writes the given text as the config file unless config is
 * null, which leaves any existing file as it is. It then starts standin.host.Launch with the game
 * directory as its argument, feeds the commands joined by newlines on standard input and returns
 * stdout and stderr together.
 */
package dev.dati.cobblemon_tp_pastures;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Starts the stand-in server as the README does and returns all that it prints. */
final class StandInServer {
	static final Path CONFIG = Path.of("config", "cobblemon_tp_pastures.json");

	static String run(Path gameDir, String config, String... commands) throws IOException, InterruptedException {
		if (config != null) {
			Files.createDirectories(gameDir.resolve("config"));
			Files.writeString(gameDir.resolve(CONFIG), config);
		}
		// The class path is relative, so this needs a working directory holding target/classes and
		// target/lib.
		Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", "target/classes" + java.io.File.pathSeparator + "target/lib/*", "standin.host.Launch",
				gameDir.toString()).redirectErrorStream(true).start();
		// Closing the stream ends the server's input, which is what lets its command loop finish.
		try (OutputStream in = server.getOutputStream()) {
			in.write(String.join("\n", commands).getBytes(StandardCharsets.UTF_8));
		}
		// Reading to the end before waitFor drains the merged output, so the child cannot block on
		// a full pipe.
		String output = new String(server.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		server.waitFor();
		return output;
	}
}
