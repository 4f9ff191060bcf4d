// Stand-in for Cobblemon's Pasture Block entity; only its Tethering, a Pokémon's tie to the block, is used.
package com.cobblemon.mod.common.block.entity;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class PokemonPastureBlockEntity {

	public static class Tethering {
		private final BlockPos pasturePos;
		private final AABB box;
		private final Pokemon pokemon;

		public Tethering(BlockPos pasturePos, AABB box, Pokemon pokemon) {
			this.pasturePos = pasturePos;
			this.box = box;
			this.pokemon = pokemon;
		}

		public BlockPos getPasturePos() {
			return pasturePos;
		}

		public AABB getBox() {
			return box;
		}

		public Pokemon getPokemon() {
			return pokemon;
		}
	}
}
