/*
 * Hooks each PokemonEntity's tick so that a Pokémon tethered to a pasture block is sent back near
 * that block once it leaves the tether box or the configured radius. The HEAD tick hook measures
 * distance, asks SafeTeleportUtil for a landing spot, teleports and sets the fall-protection
 * flags. It then rate-limits the optional log and chat notices through a static per-UUID map. HEAD
 * sets two per-entity flags, the TAIL hook clears protection on a later tick once the entity is on
 * the ground, and the causeFallDamage hook cancels fall damage while protection lasts. A separate
 * hurt hook cancels all damage for tethered Pokémon when configured.
 */
package dev.dati.cobblemon_tp_pastures.mixin;

import com.cobblemon.mod.common.block.entity.PokemonPastureBlockEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import dev.dati.cobblemon_tp_pastures.config.PastureConfig;
import dev.dati.cobblemon_tp_pastures.util.SafeTeleportUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PokemonEntity.class)
public abstract class PokemonEntityMixin {

	@Unique private static final Logger cobblemon_tp_pastures$logger =
			LoggerFactory.getLogger("CobblemonTPPastures");

	// Shared cooldown map: 1 notification per 60 ticks (~3 s) per entity
	@Unique private static final Map<UUID, Long> cobblemon_tp_pastures$lastNotify = new HashMap<>();

	// Cleared once the Pokémon lands after being teleported
	@Unique private boolean cobblemon_tp_pastures$fallProtectionActive = false;

	// Set on the same tick we teleport, so TAIL doesn't clear it before the first landing
	@Unique private boolean cobblemon_tp_pastures$teleportedThisTick = false;

	/**
	 * Null means the Pokémon is not assigned to a pasture; the tick and hurt hooks then do
	 * nothing.
	 */
	@Shadow(remap = false) public abstract PokemonPastureBlockEntity.Tethering getTethering();

	@Inject(method = "tick", at = @At("HEAD"))
	private void cobblemon_tp_pastures$onTick(CallbackInfo ci) {
		PokemonEntity self = (PokemonEntity) (Object) this;
		// Client-side copies return here, so teleporting and messaging run only on the server. The
		// bound serverLevel supplies game time and the player list.
		if (!(self.level() instanceof ServerLevel serverLevel)) return;

		PokemonPastureBlockEntity.Tethering tethering = this.getTethering();
		if (tethering == null) return;

		// ── Check 1: outside the pasture AABB?
		AABB box = tethering.getBox();
		// AABB.contains includes the minimum faces but excludes the maximum ones, so standing
		// exactly on a max face counts as outside.
		boolean outsideBox = !box.contains(self.getX(), self.getY(), self.getZ());

		// ── Check 2: outside the configured radius?
		PastureConfig config = PastureConfig.get();
		BlockPos pastureBlockPos = tethering.getPasturePos();
		// Block center on every axis; a block at (10, 64, -3) gives (10.5, 64.5, -2.5).
		double cx = pastureBlockPos.getX() + 0.5;
		double cy = pastureBlockPos.getY() + 0.5;
		double cz = pastureBlockPos.getZ() + 0.5;
		double dx = self.getX() - cx;
		double dy = self.getY() - cy;
		double dz = self.getZ() - cz;
		// Example: dx=20, dy=25, dz=0 gives 20 horizontally, which stays within 28, but sqrt(1025)
		// ≈ 32.0 in 3D, which triggers a teleport.
		double dist = config.useHorizontalDistanceOnly
				? Math.sqrt(dx * dx + dz * dz)
				: Math.sqrt(dx * dx + dy * dy + dz * dz);
		boolean outsideOurRadius = dist > config.maxPastureRadius;

		// Either check alone triggers the teleport; the Pokémon stays only when it is inside both.
		if (!outsideBox && !outsideOurRadius) return;

		// ── Find a safe landing spot near the pasture block ───────────────────
		Vec3 target = SafeTeleportUtil.findSafeTeleportPosition(
				self, pastureBlockPos,
				config.candidateTeleportAttempts,
				config.fallbackYOffset
		);

		// ── Teleport ──────────────────────────────────────────────────────────
		self.teleportTo(target.x, target.y, target.z);
		// Zeroing velocity and stopping navigation keep leftover momentum or an old path from
		// carrying it straight back out.
		self.setDeltaMovement(0, 0, 0);
		self.getNavigation().stop();

		// Grant fall immunity for this landing (cleared in TAIL once it has landed)
		cobblemon_tp_pastures$fallProtectionActive = config.preventTeleportFallDamage;
		// When preventTeleportFallDamage is false, both flags are set false, which also ends
		// protection left over from an earlier teleport.
		cobblemon_tp_pastures$teleportedThisTick = config.preventTeleportFallDamage;

		// ── Notification cooldown ─────────────────────────────────────────────
		UUID uid = self.getUUID();
		long now = serverLevel.getGameTime();
		Long lastNotify = cobblemon_tp_pastures$lastNotify.get(uid);
		// Returning here only silences messages; the teleport has already happened. Notified at
		// tick 1000, a teleport at 1059 is silent and one at 1060 is announced.
		if (lastNotify != null && (now - lastNotify) < 60) return;
		// The time is stored even when both logging options are off, so the cooldown runs
		// regardless.
		cobblemon_tp_pastures$lastNotify.put(uid, now);
		// Pruning runs only after the map exceeds 500 entries and removes those older than 1200
		// ticks. This is the only place entries are removed.
		if (cobblemon_tp_pastures$lastNotify.size() > 500) {
			cobblemon_tp_pastures$lastNotify.entrySet().removeIf(e -> (now - e.getValue()) > 1200);
		}

		String pokeName;
		try {
			// Any failure while getting the name falls back to "Unknown" so that the messages
			// still go out.
			pokeName = tethering.getPokemon().getDisplayName(false).getString();
		} catch (Exception e) {
			pokeName = "Unknown";
		}

		// The radius reason wins when both checks failed; a distance of 31.6 prints "exceeded max
		// radius (32>28)".
		String reason = outsideOurRadius
				? "exceeded max radius (" + String.format("%.0f", dist) + ">" + config.maxPastureRadius + ")"
				: "left tether box";

		// ── Optional server log ───────────────────────────────────────────────
		if (config.serverLogging) {
			cobblemon_tp_pastures$logger.info("[TP-Pastures] {} {} - teleporting to ({}, {}, {})",
					pokeName, reason,
					String.format("%.0f", target.x),
					String.format("%.0f", target.y),
					String.format("%.0f", target.z));
		}

		// ── Optional in-game chat notification ───────────────────────────────
		if (config.debugLogging) {
			// The § codes are Minecraft chat formatting: §a green, §c red, §e yellow, §r reset.
			Component chatMsg = Component.literal(
					"§a[TP-Pastures]§r " + pokeName + " §c" + reason + "§r → §e("
							+ String.format("%.0f, %.0f, %.0f", target.x, target.y, target.z)
							+ ")"
			);
			// Squared radius matches distanceToSqr and avoids a square root; distance is measured
			// from the pasture center, not from the Pokémon.
			double notifyRadiusSq = 80.0 * 80.0;
			serverLevel.players().stream()
					.filter(p -> p.distanceToSqr(cx, cy, cz) < notifyRadiusSq)
					.forEach(p -> p.sendSystemMessage(chatMsg));
		}
	}

	// ── TAIL: clear fall-protection once the Pokémon has landed ──────────────
	@Inject(method = "tick", at = @At("TAIL"))
	private void cobblemon_tp_pastures$clearFallProtectionAfterLanding(CallbackInfo ci) {
		// On the teleport tick the flag is only consumed and onGround is not trusted, so
		// protection lasts at least until the end of the next tick.
		if (cobblemon_tp_pastures$teleportedThisTick) {
			// We just teleported this tick — leave the flag as-is and wait for actual landing
			cobblemon_tp_pastures$teleportedThisTick = false;
		} else if (cobblemon_tp_pastures$fallProtectionActive && ((PokemonEntity)(Object)this).onGround()) {
			// Landed after the teleport — clear protection
			cobblemon_tp_pastures$fallProtectionActive = false;
		}
	}

	// ── Cancel fall damage while the post-teleport protection is active ───────
	@Inject(method = "causeFallDamage", at = @At("HEAD"), cancellable = true)
	private void cobblemon_tp_pastures$preventTeleportFallDamage(
			float fallDistance, float damageMultiplier, DamageSource source,
			CallbackInfoReturnable<Boolean> cir) {
		// Protection needs both the flag and the current setting, so turning the option off
		// mid-fall ends it at once. Returning false skips the original fall-damage logic.
		if (cobblemon_tp_pastures$fallProtectionActive && PastureConfig.get().preventTeleportFallDamage) {
			cir.setReturnValue(false);
		}
	}

	@Inject(method = "hurt", at = @At("HEAD"), cancellable = true)
	private void cobblemon_tp_pastures$preventPasturedPokemonDamage(
			DamageSource damageSource,
			float amount,
			CallbackInfoReturnable<Boolean> cir
	) {
		// Depends only on being tethered, not on distance, so a tethered Pokémon is immune even
		// while outside the box.
		if (this.getTethering() != null && PastureConfig.get().invulnerablePasturedPokemon) {
			cir.setReturnValue(false);
		}
	}
}
