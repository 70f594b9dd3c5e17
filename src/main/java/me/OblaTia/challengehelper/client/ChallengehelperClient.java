/*
 * Wires up the client side: it registers four key bindings, an end-of-tick handler, the renderers
 * and the client commands. Each tick pass drains presses of the menu key and fires the three
 * editing keys only when no screen is open. It then advances the run tracker and closes the debug
 * timing. Each editing handler builds a box of configured size centred on the player and writes it
 * into the profile that EditingState holds as active. It saves that profile through ProfileManager
 * and makes RunTracker reload it, so edits take effect for tracking at once.
 */
package me.OblaTia.challengehelper.client;

import java.io.IOException;

import me.OblaTia.challengehelper.command.EditingCommands;
import me.OblaTia.challengehelper.command.TrackProfileCommand;
import me.OblaTia.challengehelper.config.ModConfig;
import me.OblaTia.challengehelper.debug.DebugMetrics;
import me.OblaTia.challengehelper.debug.DebugOverlayRenderer;
import me.OblaTia.challengehelper.editing.EditingState;
import me.OblaTia.challengehelper.gui.ChallengeHelperScreen;
import me.OblaTia.challengehelper.profile.ProfileManager;
import me.OblaTia.challengehelper.profile.TrackProfile;
import me.OblaTia.challengehelper.rendering.RegionRenderer;
import me.OblaTia.challengehelper.rendering.RunTimerHud;
import me.OblaTia.challengehelper.tracking.RunTracker;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

@Environment(EnvType.CLIENT)
public class ChallengehelperClient implements ClientModInitializer {

	/**
	 * Shared category key under which all four bindings are grouped.
	 */
	private static final String CATEGORY = "category.challengehelper";

	// ── Keybinds ──────────────────────────────────────────────────────────────

	/** H — open the ChallengeHelper menu. */
	public static class_304 openMenuKey;
	/** K — add checkpoint at current player position (when in editing mode). */
	public static class_304 addCheckpointKey;
	/** J — set start region at current player position (when in editing mode). */
	public static class_304 setStartKey;
	/** L — set finish region at current player position (when in editing mode). */
	public static class_304 setFinishKey;

	@Override
	public void onInitializeClient() {
		// The bindings go into static fields before the tick handler is registered, so the handler
		// never polls a null field.
		openMenuKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.challengehelper.open_menu", class_3675.class_307.field_1668, 72, // H
				CATEGORY
		));

		addCheckpointKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.challengehelper.add_checkpoint", class_3675.class_307.field_1668, 75, // K
				CATEGORY
		));

		setStartKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.challengehelper.set_start", class_3675.class_307.field_1668, 74, // J
				CATEGORY
		));

		setFinishKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.challengehelper.set_finish", class_3675.class_307.field_1668, 76, // L
				CATEGORY
		));

		// ── consume key presses each tick ────────────────────────────────────
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// The timestamp is taken first, so endClientTick measures the whole handler, the run
			// tracker update included.
			long tickStart = DebugMetrics.get().startTimer();
			// A while loop rather than an if: each poll consumes one queued press, so every press
			// queued this tick is drained and none carry over.
			while (openMenuKey.method_1436()) {
				client.method_1507(new ChallengeHelperScreen());
			}

			// Editing keys only fire when no other screen is open
			if (client.field_1755 == null) {
				// Each editing key is polled once per tick, and each handler returns early outside
				// editing mode or without a player.
				if (addCheckpointKey.method_1436()) {
					handleAddCheckpoint(client);
				}
				if (setStartKey.method_1436()) {
					handleSetStart(client);
				}
				if (setFinishKey.method_1436()) {
					handleSetFinish(client);
				}
			}

			// Advance the run tracker every tick
			RunTracker.get().tick(client);

			// Closes the timing started above, then lets the metrics and debug overlay do their
			// own per-tick work.
			DebugMetrics.get().endClientTick(tickStart);
			DebugMetrics.get().tick();
			DebugOverlayRenderer.tick();
		});

		// The renderers hook their own events; order between them is not relied on here.
		RegionRenderer.register();
		RunTimerHud.register();
		DebugOverlayRenderer.register();

		// Client commands
		ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
			// Both command classes register under the same /ch root, and Brigadier merges children
			// of same-named literal nodes, so the two sets coexist.
			TrackProfileCommand.register(dispatcher);
			EditingCommands.register(dispatcher);
		});
	}

	// ── Editing key handlers ──────────────────────────────────────────────────

	private static void handleAddCheckpoint(class_310 client) {
		EditingState state = EditingState.get();
		// Editing mode is checked first, so outside an edit session neither the player nor the
		// profile is touched.
		if (!state.isEditing()) return;
		if (client.field_1724 == null) return;

		TrackProfile profile   = state.getActiveProfile();
		ModConfig    cfg       = ModConfig.get();
		class_243    pos       = client.field_1724.method_19538();
		// The name comes from EditingState's next number, e.g. 4 gives "C4", and the new region is
		// appended to the checkpoint list.
		String       cpName    = "C" + state.nextCheckpointNumber();

		// The box uses the configured checkpoint size and is centred on the player's exact
		// position, not a block-aligned one.
		TrackProfile.RegionBounds bounds = EditingState.buildCenteredRegion(
				pos, cfg.checkpointRegionSize.x, cfg.checkpointRegionSize.y, cfg.checkpointRegionSize.z);

		profile.regions.checkpoints.add(
				new TrackProfile.CheckpointRegion(cpName, bounds));
		// If saving fails, the change still remains in the in-memory profile.
		saveProfile(client, profile);

		client.field_1724.method_7353(
				class_2561.method_43470("§aAdded checkpoint §e" + cpName + "§r at " + formatPos(pos)),
				false);
	}

	private static void handleSetStart(class_310 client) {
		EditingState state = EditingState.get();
		if (!state.isEditing()) return;
		if (client.field_1724 == null) return;

		TrackProfile profile = state.getActiveProfile();
		ModConfig    cfg     = ModConfig.get();
		class_243    pos     = client.field_1724.method_19538();

		profile.regions.start = EditingState.buildCenteredRegion(
				pos, cfg.startRegionSize.x, cfg.startRegionSize.y, cfg.startRegionSize.z);
		saveProfile(client, profile);

		client.field_1724.method_7353(
				class_2561.method_43470("§aSTART region set at " + formatPos(pos)),
				false);
	}

	private static void handleSetFinish(class_310 client) {
		EditingState state = EditingState.get();
		if (!state.isEditing()) return;
		if (client.field_1724 == null) return;

		TrackProfile profile = state.getActiveProfile();
		ModConfig    cfg     = ModConfig.get();
		class_243    pos     = client.field_1724.method_19538();

		profile.regions.finish = EditingState.buildCenteredRegion(
				pos, cfg.finishRegionSize.x, cfg.finishRegionSize.y, cfg.finishRegionSize.z);
		saveProfile(client, profile);

		client.field_1724.method_7353(
				class_2561.method_43470("§aFINISH region set at " + formatPos(pos)),
				false);
	}

	/**
	 * The tracker reloads only when the save succeeds, because an IOException skips reloadProfile;
	 * the error reaches chat only if a player exists to receive it.
	 */
	private static void saveProfile(class_310 client, TrackProfile profile) {
		try {
			ProfileManager.saveProfile(profile);
			RunTracker.get().reloadProfile();
		} catch (IOException e) {
			if (client.field_1724 != null) {
				client.field_1724.method_7353(
						class_2561.method_43470("§cFailed to save profile: " + e.getMessage()),
						false);
			}
		}
	}

	/**
	 * Prints one decimal per value through String.format with the default locale, e.g. (12.34,
	 * 64.0, -3.96) prints as (12.3, 64.0, -4.0).
	 */
	private static String formatPos(class_243 pos) {
		return String.format("(%.1f, %.1f, %.1f)", pos.field_1352, pos.field_1351, pos.field_1350);
	}
}
