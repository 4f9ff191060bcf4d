// Stand-in for Minecraft's VoxelShape: a block's collision shape, a full block or nothing.
package net.minecraft.world.phys.shapes;

public record VoxelShape(boolean isEmpty) {
}
