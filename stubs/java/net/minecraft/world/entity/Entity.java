// Stand-in for Minecraft's Entity: position, size and ground contact of a thing in a level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class Entity {
	private final Level level;
	private final float bbHeight;
	private final UUID uuid = UUID.randomUUID();
	private double x;
	private double y;
	private double z;
	private boolean onGround;

	public Entity(Level level, float bbHeight) {
		this.level = level;
		this.bbHeight = bbHeight;
	}

	public Level level() {
		return level;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public UUID getUUID() {
		return uuid;
	}

	public float getBbHeight() {
		return bbHeight;
	}

	public boolean onGround() {
		return onGround;
	}

	public void setOnGround(boolean onGround) {
		this.onGround = onGround;
	}

	public void teleportTo(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** The stand-in has no physics, so no motion is kept. */
	public void setDeltaMovement(double x, double y, double z) {
	}

	public double distanceToSqr(double x, double y, double z) {
		double dx = this.x - x, dy = this.y - y, dz = this.z - z;
		return dx * dx + dy * dy + dz * dz;
	}
}
