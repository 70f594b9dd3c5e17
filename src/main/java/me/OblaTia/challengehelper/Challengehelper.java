package me.OblaTia.challengehelper;

import net.fabricmc.api.ModInitializer;

// Everything game-facing lives in ChallengehelperClient (client-only).
public class Challengehelper implements ModInitializer {

	/**
	 * Server-side entrypoint; kept so Fabric can load the mod, but it registers nothing.
	 */
	@Override
	public void onInitialize() {
		// Intentionally empty — all initialisation is client-side.
	}
}
