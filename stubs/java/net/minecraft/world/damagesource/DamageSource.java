// Stand-in for Minecraft's DamageSource: what deals the damage.
package net.minecraft.world.damagesource;

public class DamageSource {
}
