// Stand-in for Minecraft's BlockState: a block is solid (a full collision shape) or air (none).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.shapes.VoxelShape;

public record BlockState(boolean solid) {

	public VoxelShape getCollisionShape(Level level, BlockPos pos) {
		return new VoxelShape(!solid);
	}
}
