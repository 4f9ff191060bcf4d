// Stand-in for Cobblemon's Pasture Block entity; only its Tethering, a Pokémon's tie to the block, is used.
package com.cobblemon.mod.common.block.entity;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class PokemonPastureBlockEntity {

	public record Tethering(BlockPos getPasturePos, AABB getBox, Pokemon getPokemon) {
	}
}
