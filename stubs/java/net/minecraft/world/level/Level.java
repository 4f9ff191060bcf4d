// Stand-in for Minecraft's Level: holds which blocks are solid; every other block is air.
package net.minecraft.world.level;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
	private final Set<BlockPos> solidBlocks = new HashSet<>();

	public BlockState getBlockState(BlockPos pos) {
		return new BlockState(solidBlocks.contains(pos));
	}

	public void setSolid(BlockPos pos) {
		solidBlocks.add(pos);
	}
}
