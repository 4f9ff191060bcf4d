// Stand-in for Cobblemon's PokemonEntity: a Pokémon in the world, with health, a tether and a path.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public class PokemonEntity extends Entity {
	private final Pokemon pokemon;
	private final PathNavigation navigation = new PathNavigation();
	private PokemonPastureBlockEntity.Tethering tethering;
	private float health = 20;

	public PokemonEntity(Level level, Pokemon pokemon, float height) {
		super(level, height);
		this.pokemon = pokemon;
	}

	public Pokemon getPokemon() {
		return pokemon;
	}

	public PokemonPastureBlockEntity.Tethering getTethering() {
		return tethering;
	}

	public void setTethering(PokemonPastureBlockEntity.Tethering tethering) {
		this.tethering = tethering;
	}

	public PathNavigation getNavigation() {
		return navigation;
	}

	public float getHealth() {
		return health;
	}

	/** Stands on ground when the block under its feet is solid. */
	public void tick() {
		BlockPos below = BlockPos.containing(getX(), getY(), getZ()).below();
		setOnGround(!level().getBlockState(below).getCollisionShape(level(), below).isEmpty());
	}

	/** Fall damage as Minecraft deals it: the distance past 3 blocks, rounded up. */
	public boolean causeFallDamage(float fallDistance, float damageMultiplier, DamageSource source) {
		int damage = (int) Math.ceil((fallDistance - 3) * damageMultiplier);
		if (damage <= 0) return false;
		hurt(source, damage);
		return true;
	}

	public boolean hurt(DamageSource source, float amount) {
		health -= amount;
		return true;
	}
}
