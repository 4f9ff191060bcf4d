// Stand-in for Minecraft's ServerLevel: the server's level, with its game time and players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
	private final List<ServerPlayer> players = new ArrayList<>();
	private long gameTime;

	public List<ServerPlayer> players() {
		return players;
	}

	public long getGameTime() {
		return gameTime;
	}

	public void advanceGameTime() {
		gameTime++;
	}
}
