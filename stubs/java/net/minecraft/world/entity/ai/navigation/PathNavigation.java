// Stand-in for Minecraft's PathNavigation: a mob's current path; the stand-in server sets none.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {

	public void stop() {
	}
}
