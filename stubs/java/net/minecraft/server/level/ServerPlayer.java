// Stand-in for Minecraft's ServerPlayer: prints each system message sent to it as "NAME> message".
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class ServerPlayer extends Entity {
	private final String name;

	public ServerPlayer(ServerLevel level, String name) {
		super(level, 1.8f);
		this.name = name;
	}

	public void sendSystemMessage(Component message) {
		System.out.println(name + "> " + message.getString());
	}
}
