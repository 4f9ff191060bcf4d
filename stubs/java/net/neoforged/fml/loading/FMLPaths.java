// Stand-in for NeoForge's FMLPaths: folders under the game directory, which the loader sets.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
	CONFIGDIR("config");

	private static Path gameDir = Path.of(".");
	private final String relative;

	FMLPaths(String relative) {
		this.relative = relative;
	}

	public static void setGameDir(Path dir) {
		gameDir = dir;
	}

	/** The folder, created if missing. */
	public Path get() {
		try {
			return Files.createDirectories(gameDir.resolve(relative));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
