/*
 * Registers the mod entry point, which only logs a load message at initialization, and exposes the
 * MOD_ID and shared LOGGER constants.
 */
package com.veltavio;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VeltaVioMod implements ModInitializer {

	public static final String MOD_ID = "shared-villager-discounts";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("[Shared Villager Discounts] Loaded for Minecraft 26.1 - 26.3!");
	}
}
