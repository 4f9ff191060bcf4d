package dev.dati.cobblemon_tp_pastures.util;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class SafeTeleportUtil {

	/**
	 * Finds a safe teleport position near the pasture block center.
	 *
	 * Algorithm:
	 *  1. Pick random horizontal offsets in an annulus of radius [2, 5] around the
	 *     pasture block's XZ center — far enough away to avoid landing on the block
	 *     itself, close enough to stay within the comfort zone.
	 *  2. For each candidate (x, z), scan Y levels alternately upward and downward
	 *     from pasturePos.getY(), up to 10 blocks each way, looking for a block with
	 *     a collision shape below the feet (solid ground) AND clear headroom for the
	 *     entity's height.
	 *  3. Return the first valid position found.
	 *  4. If all attempts fail (or the entity is null), return the pasture block
	 *     center + fallbackYOffset as a last resort.
	 *
	 * @param entity          the entity being teleported
	 * @param pasturePos      the BlockPos of the Pasture Block
	 * @param candidateAttempts  how many random (x, z) candidates to try
	 * @param fallbackYOffset    vertical fallback offset if nothing safe is found
	 * @return a Vec3 position that is safe to stand at
	 */
	public static Vec3 findSafeTeleportPosition(
			Entity entity,
			BlockPos pasturePos,
			int candidateAttempts,
			double fallbackYOffset
	) {
		if (entity == null) {
			// With no entity there is no level to probe, so the fallback spot is returned
			// directly.
			return new Vec3(pasturePos.getX() + 0.5, pasturePos.getY() + fallbackYOffset, pasturePos.getZ() + 0.5);
		}
		Level level = entity.level();
		double centerX = pasturePos.getX() + 0.5;
		double centerZ = pasturePos.getZ() + 0.5;
		// The block's bottom Y, not its center, is where the vertical scan starts.
		double baseY  = pasturePos.getY();

		// Used to check that the entity's body fits at a candidate spot
		float entityHeight = entity.getBbHeight();

		ThreadLocalRandom rng = ThreadLocalRandom.current();

		// ── Try random candidate positions ────────────────────────────────────
		for (int attempt = 0; attempt < candidateAttempts; attempt++) {
			// Random angle, random distance in [2, 5]
			double angle = rng.nextDouble() * 2.0 * Math.PI;
			// The radius is uniform in [2, 5) rather than uniform by area, so points cluster
			// toward the inner edge. For example, angle 0 with radius 3 gives testX = centerX + 3.
			double radius = 2.0 + rng.nextDouble() * 3.0;
			double testX = centerX + Math.cos(angle) * radius;
			double testZ = centerZ + Math.sin(angle) * radius;

			// The first column with a hit wins. If candidateAttempts is 0 or less, the loop never
			// runs and the fallback is used.
			Vec3 safe = findSafeY(level, testX, baseY, testZ, entityHeight);
			if (safe != null) return safe;
		}

		// ── Fallback: just above the pasture block center ─────────────────────
		return new Vec3(centerX, baseY + fallbackYOffset, centerZ);
	}

	/**
	 * Scans Y levels around baseY at the given (x, z) column.
	 * Returns the first Vec3 where the feet position has a solid floor
	 * and enough clear headroom, or null if none found.
	 */
	private static Vec3 findSafeY(Level level, double x, double baseY, double z, float entityHeight) {
		// Alternates upward and downward from baseY, up to 10 blocks each way.
		// We scan a generous range to handle slopes and uneven terrain near the pasture.
		for (int dy = 0; dy <= 10; dy++) {
			// Scan order is baseY, +1, -1, +2, -2 … +10, -10, which is 21 levels per column.
			for (int sign = 1; sign >= -1; sign -= 2) {
				// sign=1 checks baseY+dy (upward), sign=-1 checks baseY-dy (downward)
				if (dy == 0 && sign == -1) continue; // don't double-check baseY itself

				double testY = baseY + dy * sign;
				// containing floors the fractional x and z to pick the block column.
				BlockPos feetPos = BlockPos.containing(x, testY, z);
				BlockPos belowPos = feetPos.below();

				// Must have a solid (collision-having) block to stand on
				BlockState belowState = level.getBlockState(belowPos);
				// Any non-empty collision shape counts as floor, including partial blocks.
				if (belowState.getCollisionShape(level, belowPos).isEmpty()) continue;

				// Must have enough clear headroom — check every block the entity body
				// would occupy starting at feet position
				if (isSpaceClear(level, feetPos, entityHeight)) {
					// Y is the feet block's bottom. X and Z keep their fractions, so the entity is
					// not snapped to a block center.
					return new Vec3(x, feetPos.getY(), z);
				}
			}
		}
		return null;
	}

	/**
	 * Returns true if all blocks from feetPos upward for `entityHeight` blocks
	 * contain no collision shapes (i.e., the entity can physically fit there).
	 */
	private static boolean isSpaceClear(Level level, BlockPos feetPos, float entityHeight) {
		// Rounds up to whole blocks, e.g. a height of 1.4 checks 2 blocks. The minimum of 1 keeps
		// the feet block checked even at zero height.
		int heightBlocks = Math.max(1, (int) Math.ceil(entityHeight));
		for (int y = 0; y < heightBlocks; y++) {
			BlockPos checkPos = feetPos.above(y);
			BlockState state = level.getBlockState(checkPos);
			if (!state.getCollisionShape(level, checkPos).isEmpty()) {
				return false;
			}
		}
		return true;
	}
}
