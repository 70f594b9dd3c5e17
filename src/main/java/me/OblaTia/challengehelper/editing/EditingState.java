/*
 * Holds one shared client-side editing session: the profile being edited in the world and two
 * corners that may each be unset. startEditing and stopEditing both reset the corners, while
 * onProfileSaved swaps in a saved copy only when its track name matches the one being edited. The
 * static builders turn either a center point plus sizes, or two corners, into
 * TrackProfile.RegionBounds with integer bounds. nextCheckpointNumber derives the next number from
 * how many checkpoints the active profile already holds.
 */
package me.OblaTia.challengehelper.editing;

import me.OblaTia.challengehelper.profile.TrackProfile;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_243;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class EditingState {
    private static EditingState instance;
    /**
     * Creates the instance on the first call; every later caller gets that same object and so
     * shares its state.
     */
    public static EditingState get() { if (instance == null) instance = new EditingState(); return instance; }

    // ── Active profile ────────────────────────────────────────────────────────
    @Nullable private TrackProfile activeProfile = null;

    /**
     * Editing depends only on a non-null active profile; picked corners alone do not count.
     */
    public boolean isEditing() { return activeProfile != null; }

    @Nullable public TrackProfile getActiveProfile() { return activeProfile; }

    /**
     * Corners are cleared so that a selection picked while editing an earlier profile is not
     * carried over to this one.
     */
    public void startEditing(TrackProfile profile) {
        this.activeProfile = profile;
        this.pos1 = null;
        this.pos2 = null;
    }

    /**
     * Takes the copy of the edited track that ProfileManager has just saved, so in-world editing
     * goes on from it. The picked corners stay.
     */
    public void onProfileSaved(TrackProfile profile) {
        // Matching on trackName means a save of any other profile leaves the session as it is.
        if (activeProfile != null && activeProfile.trackName.equals(profile.trackName)) activeProfile = profile;
    }

    public void stopEditing() {
        this.activeProfile = null;
        this.pos1 = null;
        this.pos2 = null;
    }

    // ── Corner selection ──────────────────────────────────────────────────────
    @Nullable private class_2338 pos1 = null;
    @Nullable private class_2338 pos2 = null;

    public void setPos1(class_2338 pos) { this.pos1 = pos; }
    public void setPos2(class_2338 pos) { this.pos2 = pos; }

    @Nullable public class_2338 getPos1() { return pos1; }
    @Nullable public class_2338 getPos2() { return pos2; }

    /**
     * Both corners must be set; a single picked corner is not a selection.
     */
    public boolean hasSelection() { return pos1 != null && pos2 != null; }

    public void clearSelection() { this.pos1 = null; this.pos2 = null; }

    // ── Region builders ───────────────────────────────────────────────────────

    /**
     * Builds a region of the given size centered on a point.
     * Centers X, Y, Z around that point.
     */
    public static TrackProfile.RegionBounds buildCenteredRegion(
            class_243 center, int sizeX, int sizeY, int sizeZ) {
        // Lower bounds are floored and upper bounds ceiled so the result covers every block the
        // box touches: center x 10.5 with sizeX 4 gives hx 2.0, so x runs from floor(8.5) = 8 to
        // ceil(12.5) = 13, while center x 10.0 gives 8 to 12.
        double hx = sizeX / 2.0;
        double hy = sizeY / 2.0;
        double hz = sizeZ / 2.0;
        TrackProfile.BlockPos p1 = new TrackProfile.BlockPos(
                (int) Math.floor(center.field_1352 - hx),
                (int) Math.floor(center.field_1351 - hy),
                (int) Math.floor(center.field_1350 - hz));
        TrackProfile.BlockPos p2 = new TrackProfile.BlockPos(
                (int) Math.ceil(center.field_1352 + hx),
                (int) Math.ceil(center.field_1351 + hy),
                (int) Math.ceil(center.field_1350 + hz));
        return new TrackProfile.RegionBounds(p1, p2);
    }

    /**
     * Builds a region from two corner positions.
     */
    public static TrackProfile.RegionBounds fromCorners(class_2338 a, class_2338 b) {
        // Min and max per axis make the order of a and b irrelevant; the +1 on the upper corner
        // keeps both picked blocks below the upper bound, so corners at x 5 and 3 give 3 to 6.
        TrackProfile.BlockPos p1 = new TrackProfile.BlockPos(
                Math.min(a.method_10263(), b.method_10263()),
                Math.min(a.method_10264(), b.method_10264()),
                Math.min(a.method_10260(), b.method_10260()));
        TrackProfile.BlockPos p2 = new TrackProfile.BlockPos(
                Math.max(a.method_10263(), b.method_10263()) + 1,
                Math.max(a.method_10264(), b.method_10264()) + 1,
                Math.max(a.method_10260(), b.method_10260()) + 1);
        return new TrackProfile.RegionBounds(p1, p2);
    }

    // ── Checkpoint numbering ──────────────────────────────────────────────────

    /** Returns the next checkpoint number for the active profile. */
    public int nextCheckpointNumber() {
        // Counting starts at 1: with no active profile, no regions or no checkpoint list the
        // answer is 1, and with three checkpoints it is 4.
        if (activeProfile == null || activeProfile.regions == null
                || activeProfile.regions.checkpoints == null) return 1;
        return activeProfile.regions.checkpoints.size() + 1;
    }
}
