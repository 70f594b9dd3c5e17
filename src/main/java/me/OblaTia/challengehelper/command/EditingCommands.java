/*
 * Brigadier client commands that edit a track profile's regions during an edit session held by
 * EditingState. /ch edit loads a profile through ProfileManager and starts the session, and every
 * region command except clearselection refuses to run outside it. pos1 and pos2 record floored
 * block corners. The create subcommands turn that two-corner selection into a checkpoint, START or
 * FINISH box and then clear it, while move re-centres an existing checkpoint on the player. Each
 * change is saved through ProfileManager and followed by a RunTracker reload, and executors return
 * 1 on success and 0 after saying why nothing happened.
 */
package me.OblaTia.challengehelper.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.io.IOException;
import java.util.List;

import me.OblaTia.challengehelper.config.ModConfig;
import me.OblaTia.challengehelper.editing.EditingState;
import me.OblaTia.challengehelper.profile.ProfileManager;
import me.OblaTia.challengehelper.profile.TrackProfile;
import me.OblaTia.challengehelper.tracking.RunTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Registers the editing-session commands.
 *
 * <pre>
 *   /ch edit "profile name"        start editing an existing profile
 *   /ch edit stop                  exit editing mode
 *
 *   /ch pos1                       set selection corner 1 = player block pos
 *   /ch pos2                       set selection corner 2 = player block pos
 *
 *   /ch create checkpoint [number] create checkpoint from pos1/pos2 selection
 *   /ch create start               create/replace START region
 *   /ch create finish              create/replace FINISH region
 *
 *   /ch delete checkpoint {number}
 *   /ch move checkpoint {number}   re-center an existing checkpoint on the player
 *   /ch clearselection             clear the pos1/pos2 selection
 *
 *   /checkpos1                     alias for /ch pos1
 *   /checkpos2                     alias for /ch pos2
 *   /checkcreate [number]          alias for /ch create checkpoint [number]
 * </pre>
 */
@Environment(EnvType.CLIENT)
public class EditingCommands {

    /**
     * Section-sign colour codes prefixed to message parts; RESET returns to the default colour, so
     * only the highlighted part is coloured.
     */
    private static final String OK    = "§a";
    private static final String ERR   = "§c";
    private static final String INFO  = "§e";
    private static final String RESET = "§r";

    /**
     * Registers the /ch tree plus three top-level aliases that reuse the same executors, so both
     * forms behave the same.
     */
    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {

        // Brigadier tries the literal "stop" ahead of the greedy name argument, so /ch edit stop
        // ends the session instead of looking up a profile called stop. The greedy string takes
        // the rest of the input, spaces included. Every integer argument has a minimum of 1, which
        // is why -1 can mark the form where executeCreateCheckpoint picks the next number itself.
        dispatcher.register(
            ClientCommandManager.literal("ch")

                // ── edit ─────────────────────────────────────────────────
                .then(ClientCommandManager.literal("edit")
                    .then(ClientCommandManager.literal("stop")
                        .executes(EditingCommands::executeEditStop))
                    .then(ClientCommandManager.argument("name", StringArgumentType.greedyString())
                        .executes(EditingCommands::executeEdit))
                )

                // ── pos1 / pos2 ──────────────────────────────────────────
                .then(ClientCommandManager.literal("pos1")
                    .executes(EditingCommands::executePos1))
                .then(ClientCommandManager.literal("pos2")
                    .executes(EditingCommands::executePos2))

                // ── create ───────────────────────────────────────────────
                .then(ClientCommandManager.literal("create")
                    .then(ClientCommandManager.literal("checkpoint")
                        .executes(ctx -> executeCreateCheckpoint(ctx, -1))
                        .then(ClientCommandManager.argument("number", IntegerArgumentType.integer(1))
                            .executes(ctx -> executeCreateCheckpoint(ctx,
                                IntegerArgumentType.getInteger(ctx, "number")))))
                    .then(ClientCommandManager.literal("start")
                        .executes(EditingCommands::executeCreateStart))
                    .then(ClientCommandManager.literal("finish")
                        .executes(EditingCommands::executeCreateFinish))
                )

                // ── delete ───────────────────────────────────────────────
                .then(ClientCommandManager.literal("delete")
                    .then(ClientCommandManager.literal("checkpoint")
                        .then(ClientCommandManager.argument("number", IntegerArgumentType.integer(1))
                            .executes(ctx -> executeDeleteCheckpoint(ctx,
                                IntegerArgumentType.getInteger(ctx, "number")))))
                )

                // ── move ─────────────────────────────────────────────────
                .then(ClientCommandManager.literal("move")
                    .then(ClientCommandManager.literal("checkpoint")
                        .then(ClientCommandManager.argument("number", IntegerArgumentType.integer(1))
                            .executes(ctx -> executeMoveCheckpoint(ctx,
                                IntegerArgumentType.getInteger(ctx, "number")))))
                )

                // ── clear ────────────────────────────────────────────────
                .then(ClientCommandManager.literal("clearselection")
                    .executes(EditingCommands::executeClearSelection))
        );

        // ── Top-level shortcuts ──────────────────────────────────────────

        // /checkpos1
        dispatcher.register(
            ClientCommandManager.literal("checkpos1")
                .executes(EditingCommands::executePos1)
        );

        // /checkpos2
        dispatcher.register(
            ClientCommandManager.literal("checkpos2")
                .executes(EditingCommands::executePos2)
        );

        // /checkcreate [number]
        dispatcher.register(
            ClientCommandManager.literal("checkcreate")
                .executes(ctx -> executeCreateCheckpoint(ctx, -1))
                .then(ClientCommandManager.argument("number", IntegerArgumentType.integer(1))
                    .executes(ctx -> executeCreateCheckpoint(ctx,
                        IntegerArgumentType.getInteger(ctx, "number"))))
        );
    }

    // ── Executors ────────────────────────────────────────────────────────────

    private static int executeEditStop(CommandContext<FabricClientCommandSource> ctx) {
        // With no session to leave, this reports as info rather than as an error and returns 0.
        if (!EditingState.get().isEditing()) {
            send(ctx, INFO + "Not currently in editing mode.");
            return 0;
        }
        // The name is read before stopEditing so the confirmation can still show it.
        String name = EditingState.get().getActiveProfile().trackName;
        EditingState.get().stopEditing();
        send(ctx, INFO + "Left editing mode for: " + RESET + name);
        return 1;
    }

    private static int executeEdit(CommandContext<FabricClientCommandSource> ctx) {
        // The input is trimmed, so a name of only spaces is rejected as empty.
        String name = StringArgumentType.getString(ctx, "name").trim();
        if (name.isEmpty()) {
            send(ctx, ERR + "Profile name cannot be empty.");
            return 0;
        }

        TrackProfile profile;
        try {
            // There are two separate failures: an IOException means loading failed, while a null
            // result means no profile has that name; only a loaded profile starts the session.
            profile = ProfileManager.loadProfile(name);
        } catch (IOException e) {
            send(ctx, ERR + "Failed to load profile: " + e.getMessage());
            return 0;
        }

        if (profile == null) {
            send(ctx, ERR + "No profile found with name: " + INFO + name);
            return 0;
        }

        // The K/J/L hint is fixed text matching the default bindings, so rebinding the keys does
        // not change it.
        EditingState.get().startEditing(profile);
        send(ctx, OK + "Now editing track profile: " + RESET + name
                + "\n  " + INFO + "K" + RESET + " = add checkpoint"
                + "  " + INFO + "J" + RESET + " = set START"
                + "  " + INFO + "L" + RESET + " = set FINISH");
        return 1;
    }

    private static int executePos1(CommandContext<FabricClientCommandSource> ctx) {
        if (!requireEditing(ctx)) return 0;
        // Floored block coordinates of the player, or null when there is no player.
        class_2338 pos = playerBlockPos();
        if (pos == null) {
            send(ctx, ERR + "Cannot determine player position.");
            return 0;
        }
        EditingState.get().setPos1(pos);
        send(ctx, OK + "Pos1 set to " + RESET + formatPos(pos));
        return 1;
    }

    private static int executePos2(CommandContext<FabricClientCommandSource> ctx) {
        if (!requireEditing(ctx)) return 0;
        class_2338 pos = playerBlockPos();
        if (pos == null) {
            send(ctx, ERR + "Cannot determine player position.");
            return 0;
        }
        EditingState.get().setPos2(pos);
        send(ctx, OK + "Pos2 set to " + RESET + formatPos(pos));
        return 1;
    }

    /**
     * explicitNumber is -1 for the auto form; because the argument's minimum is 1, any positive
     * value is an explicit choice.
     */
    private static int executeCreateCheckpoint(CommandContext<FabricClientCommandSource> ctx,
                                               int explicitNumber) {
        if (!requireEditing(ctx)) return 0;

        EditingState state   = EditingState.get();
        TrackProfile profile = state.getActiveProfile();

        // Both corners must be set, and this is checked before a number is chosen or the profile
        // is touched.
        if (!state.hasSelection()) {
            send(ctx, ERR + "No selection set. Use /ch pos1 and /ch pos2 first.");
            return 0;
        }

        // E.g. /ch create checkpoint 3 yields "C3"; without a number, the next number from
        // EditingState is used.
        int number = explicitNumber > 0 ? explicitNumber : state.nextCheckpointNumber();
        String cpName = "C" + number;

        TrackProfile.RegionBounds bounds = EditingState.fromCorners(state.getPos1(), state.getPos2());

        // Replace if already exists, otherwise add
        List<TrackProfile.CheckpointRegion> cps = profile.regions.checkpoints;
        // A linear scan looks for the same name. The first match is overwritten in place, which
        // keeps the list order that renumbering on delete relies on; otherwise the checkpoint goes
        // to the end.
        boolean replaced = false;
        for (int i = 0; i < cps.size(); i++) {
            if (cps.get(i).name.equals(cpName)) {
                cps.set(i, new TrackProfile.CheckpointRegion(cpName, bounds));
                replaced = true;
                break;
            }
        }
        if (!replaced) cps.add(new TrackProfile.CheckpointRegion(cpName, bounds));

        // saveActive reports its own failure and does not stop the command, so the selection is
        // still cleared and the confirmation still sent.
        saveActive(ctx, profile);
        state.clearSelection();

        send(ctx, OK + (replaced ? "Replaced" : "Added") + " checkpoint " + INFO + cpName
                + RESET + " in profile " + INFO + profile.trackName);
        return 1;
    }

    private static int executeCreateStart(CommandContext<FabricClientCommandSource> ctx) {
        if (!requireEditing(ctx)) return 0;

        EditingState state   = EditingState.get();
        TrackProfile profile = state.getActiveProfile();

        if (!state.hasSelection()) {
            send(ctx, ERR + "No selection set. Use /ch pos1 and /ch pos2 first.");
            return 0;
        }

        // Replaces any existing START box outright, with no merging with the old bounds.
        profile.regions.start = EditingState.fromCorners(state.getPos1(), state.getPos2());
        saveActive(ctx, profile);
        state.clearSelection();

        send(ctx, OK + "START region set for " + INFO + profile.trackName);
        return 1;
    }

    private static int executeCreateFinish(CommandContext<FabricClientCommandSource> ctx) {
        if (!requireEditing(ctx)) return 0;

        EditingState state   = EditingState.get();
        TrackProfile profile = state.getActiveProfile();

        if (!state.hasSelection()) {
            send(ctx, ERR + "No selection set. Use /ch pos1 and /ch pos2 first.");
            return 0;
        }

        profile.regions.finish = EditingState.fromCorners(state.getPos1(), state.getPos2());
        saveActive(ctx, profile);
        state.clearSelection();

        send(ctx, OK + "FINISH region set for " + INFO + profile.trackName);
        return 1;
    }

    private static int executeDeleteCheckpoint(CommandContext<FabricClientCommandSource> ctx,
                                               int number) {
        if (!requireEditing(ctx)) return 0;

        EditingState state   = EditingState.get();
        TrackProfile profile = state.getActiveProfile();
        // Matching is by exact name, so number 2 targets "C2" wherever it sits in the list.
        String cpName = "C" + number;

        List<TrackProfile.CheckpointRegion> cps = profile.regions.checkpoints;
        // removeIf drops every checkpoint with that name, duplicates included, and reports whether
        // any was removed.
        boolean removed = cps.removeIf(cp -> cp.name.equals(cpName));

        if (!removed) {
            send(ctx, ERR + "Checkpoint " + cpName + " not found in profile "
                    + INFO + profile.trackName);
            return 0;
        }

        // Renumber if configured
        boolean renumber = profile.settings != null && profile.settings.renumberCheckpointsOnDelete;
        if (renumber) {
            for (int i = 0; i < cps.size(); i++) {
                cps.get(i).name = "C" + (i + 1);
            }
        }

        saveActive(ctx, profile);
        String msg = renumber
                ? "Deleted checkpoint " + INFO + cpName + RESET + " and renumbered remaining."
                : "Deleted checkpoint " + INFO + cpName + RESET + ".";
        send(ctx, OK + msg);
        return 1;
    }

    private static int executeMoveCheckpoint(CommandContext<FabricClientCommandSource> ctx,
                                             int number) {
        if (!requireEditing(ctx)) return 0;

        EditingState state   = EditingState.get();
        TrackProfile profile = state.getActiveProfile();
        String cpName = "C" + number;

        List<TrackProfile.CheckpointRegion> cps = profile.regions.checkpoints;
        TrackProfile.CheckpointRegion target = null;
        // Only the first checkpoint with the name is moved.
        for (TrackProfile.CheckpointRegion cp : cps) {
            if (cp.name.equals(cpName)) { target = cp; break; }
        }

        if (target == null) {
            send(ctx, ERR + "Checkpoint " + cpName + " does not exist.");
            return 0;
        }

        // The player is looked up only after the checkpoint is found, so a missing checkpoint is
        // reported first.
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) {
            send(ctx, ERR + "Cannot determine player position.");
            return 0;
        }

        class_243 pos = mc.field_1724.method_19538();
        ModConfig cfg = ModConfig.get();
        // The name and list position are kept and only the bounds change. The new box has the
        // configured checkpoint size and is centred on the exact player position, ignoring any
        // pos1/pos2 selection.
        target.bounds = EditingState.buildCenteredRegion(
                pos, cfg.checkpointRegionSize.x, cfg.checkpointRegionSize.y, cfg.checkpointRegionSize.z);

        saveActive(ctx, profile);
        send(ctx, OK + "Moved " + INFO + cpName + RESET + " to your current position.");
        return 1;
    }

    /**
     * Allowed outside editing mode, and it always succeeds, even when nothing was selected.
     */
    private static int executeClearSelection(CommandContext<FabricClientCommandSource> ctx) {
        EditingState.get().clearSelection();
        send(ctx, INFO + "Selection cleared.");
        return 1;
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private static boolean requireEditing(CommandContext<FabricClientCommandSource> ctx) {
        // Callers return 0 right after a false result, so this message is the only feedback they
        // give.
        if (!EditingState.get().isEditing()) {
            send(ctx, ERR + "Not in editing mode. Use /ch edit \"profile name\" first.");
            return false;
        }
        return true;
    }

    private static void saveActive(CommandContext<FabricClientCommandSource> ctx,
                                   TrackProfile profile) {
        // The tracker reloads only after a successful save; a failure leaves the edit in memory
        // and shows a warning.
        try {
            ProfileManager.saveProfile(profile);
            RunTracker.get().reloadProfile();
        } catch (IOException e) {
            send(ctx, ERR + "Warning: failed to save profile: " + e.getMessage());
        }
    }

    private static class_2338 playerBlockPos() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return null;
        var pos = mc.field_1724.method_19538();
        // Math.floor before the int cast rounds negative values down: -0.5 gives block -1, where a
        // plain cast would give 0.
        return new class_2338((int) Math.floor(pos.field_1352),
                              (int) Math.floor(pos.field_1351),
                              (int) Math.floor(pos.field_1350));
    }

    private static String formatPos(class_2338 pos) {
        // Integer block coordinates, e.g. (10, 64, -3), unlike the one-decimal format the key
        // handlers print.
        return "(" + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260() + ")";
    }

    private static void send(CommandContext<FabricClientCommandSource> ctx, String msg) {
        // Feedback goes to the local command source, so only this client sees it.
        ctx.getSource().sendFeedback(class_2561.method_43470(msg));
    }
}
