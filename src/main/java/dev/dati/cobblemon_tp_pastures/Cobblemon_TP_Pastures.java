/*
 * Mod entry point: constructing it loads the JSON config at once and logs the radius and
 * distance-mode values read from it.
 */
package dev.dati.cobblemon_tp_pastures;

import dev.dati.cobblemon_tp_pastures.config.PastureConfig;

import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(Cobblemon_TP_Pastures.MOD_ID)
public class Cobblemon_TP_Pastures {

	public static final String MOD_ID = "cobblemon_tp_pastures";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	public Cobblemon_TP_Pastures() {
		PastureConfig.load();
		LOGGER.info("[Cobblemon TP-Pastures] Config loaded. maxPastureRadius={}, horizontal={}",
				PastureConfig.get().maxPastureRadius,
				PastureConfig.get().useHorizontalDistanceOnly);
	}
}
