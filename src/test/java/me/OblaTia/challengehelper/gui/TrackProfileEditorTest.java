/*
 * Tests the track profile editor screen: how it lists regions, deleting checkpoints, the three
 * settings toggles, the TT Target field and leaving editing mode. Each action is checked against
 * the profile file reloaded from disk, so every change must be saved as it happens. Two further
 * tests mix editor changes with in-game saves (key K, a finished run) to check that neither one
 * overwrites what the other stored.
 */
package me.OblaTia.challengehelper.gui;

import java.util.Comparator;
import java.util.List;

import me.OblaTia.challengehelper.editing.EditingState;
import me.OblaTia.challengehelper.profile.ProfileManager;
import me.OblaTia.challengehelper.profile.TrackProfile;
import me.OblaTia.challengehelper.tracking.RunTrackerTest;

import net.minecraft.class_339;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TrackProfileEditorTest extends MenuTestBase {

    /**
     * A 3×3×3 block region from (x, 64, 0) to (x+3, 67, 3); checkpoints built with x 10, 20 and 30
     * never overlap.
     */
    static TrackProfile.RegionBounds box(int x) {
        return new TrackProfile.RegionBounds(new TrackProfile.BlockPos(x, 64, 0),
                new TrackProfile.BlockPos(x + 3, 67, 3));
    }

    /** The ON/OFF buttons of the settings rows, top to bottom. */
    private List<class_339> toggles() {
        // The toggles are the only children at x 216 with width 30; sorting by y gives continued
        // session mode, auto-cancel of the server time trial, then renumbering on delete.
        return screen().children().stream().filter(w -> w.getX() == 216 && w.getWidth() == 30)
                .sorted(Comparator.comparingInt(class_339::getY)).toList();
    }

    private List<String> names(String track) throws Exception {
        return load(track).regions.checkpoints.stream().map(c -> c.name).toList();
    }

    @Test
    void editorShowsRegionsDeletesCheckpointsSavesSettingsAndLeavesEditing() throws Exception {
        TrackProfile lake = new TrackProfile("Lake");
        lake.regions.start = box(0);
        // Checkpoints C1, C2 and C3 start at x 10, 20 and 30.
        for (int i = 1; i <= 3; i++) lake.regions.checkpoints.add(new TrackProfile.CheckpointRegion("C" + i, box(10 * i)));
        ProfileManager.saveProfile(lake);

        act("/ch edit Lake", "/ch menu");
        click("Edit");
        assertInstanceOf(TrackProfileEditorScreen.class, screen());
        String text = drawn();
        // FINISH is "Not set" because only the start region was given.
        assertTrue(text.contains("Lake\n● Editing mode active\nRegions\n  START:  Set\n  FINISH: Not set\n"
                + "  Checkpoints: 3\n    • C1\n    • C2\n    • C3\nSettings"), text);

        // The second "✕" belongs to C2, since the delete buttons follow the listed checkpoint
        // order.
        click(widgets("✕").get(1));
        assertEquals(List.of("C1", "C3"), names("Lake"));
        assertTrue(drawn().contains("  Checkpoints: 2\n    • C1\n    • C3\n"), drawn());
        // The editing state holds the same checkpoint list, so the deletion must reach it as well
        // as the file.
        assertEquals(2, EditingState.get().getActiveProfile().regions.checkpoints.size());

        // The initial labels ON, OFF, OFF match the defaults of a new profile.
        List<String> labels = toggles().stream().map(w -> plain(w.getMessage().getString())).toList();
        assertEquals(List.of("ON", "OFF", "OFF"), labels);
        click(toggles().get(0));
        click(toggles().get(1));
        click(toggles().get(2));
        // Each click saves at once, so reloading shows all three settings flipped.
        TrackProfile.Settings saved = load("Lake").settings;
        assertFalse(saved.continuedSessionMode);
        assertTrue(saved.autoCancelServerTimeTrial);
        assertTrue(saved.renumberCheckpointsOnDelete);
        assertEquals(List.of("OFF", "ON", "ON"),
                toggles().stream().map(w -> plain(w.getMessage().getString())).toList());

        // Renumbering is now on, so deleting C1 leaves the old C3 renamed to "C1".
        click(widgets("✕").get(0));
        assertEquals(List.of("C1"), names("Lake"));
        // The remaining checkpoint keeps C3's bounds (x 30); only its name changed.
        assertEquals(10 * 3, load("Lake").regions.checkpoints.get(0).bounds.pos1.x);

        click("TT Target");
        act("type lake_tt");
        assertEquals("lake_tt", load("Lake").ttTarget);
        // "lake_tt" has seven characters, so seven deletions empty the field.
        for (int i = 0; i < 7; i++) act("key 259");
        // An emptied field is stored as null, not as an empty string.
        assertNull(load("Lake").ttTarget);
        act("type x");
        assertEquals("x", load("Lake").ttTarget);

        // Leaving editing also drops the button and the "Editing mode active" line from the open
        // screen.
        click("Leave Editing");
        assertFalse(EditingState.get().isEditing());
        assertTrue(widgets("Leave Editing").isEmpty());
        assertFalse(drawn().contains("Editing mode active"));
        // "key 256" steps back one screen, here from the editor to the main menu.
        act("key 256");
        assertInstanceOf(ChallengeHelperScreen.class, screen());
    }

    @Test
    void whatTheEditorAndProfileViewSaveOutlastsKeyK() throws Exception {
        // Key J at x 0 sets START, key L at x 40 sets FINISH, and pos1 is set so that it can be
        // checked at the end.
        act("/ch trackprofile create Pond", "/ch edit Pond", "tp 0 64 0", "key J", "tp 40 64 0", "key L",
                "/ch pos1", "/ch menu");
        click("Open");
        click("+ Create Run");
        // Two "key 256" presses close the screens before key K adds a checkpoint at x 20 and saves
        // the profile.
        act("key 256", "key 256", "tp 20 64 0", "key K", "/ch menu");
        // The run made in the profile view survives the key K save.
        assertEquals(List.of("START-FINISH"), load("Pond").profileRuns.stream().map(r -> r.id).toList());
        click("Edit");
        // Turns on auto-cancel, the second toggle, before another key K save.
        click(toggles().get(1));
        act("key 256", "key 256", "tp 30 64 0", "key K");
        // After both key K saves, the start region, the toggle, the run and both checkpoints are
        // all present.
        TrackProfile pond = load("Pond");
        assertNotNull(pond.regions.start);
        assertTrue(pond.settings.autoCancelServerTimeTrial);
        assertEquals(List.of("START-FINISH"), pond.profileRuns.stream().map(r -> r.id).toList());
        assertEquals(List.of("C1", "C2"), names("Pond"));
        // Saving with key K keeps the pos1 selection.
        assertNotNull(EditingState.get().getPos1());
    }

    @Test
    void ttTargetAndRenumberToggleOutlastARunOfTheActiveProfile() throws Exception {
        RunTrackerTest.saveTrack("Lake");
        act("tick", "/ch menu");
        click("Edit");
        click("TT Target");
        // The TT Target is typed as "lk", then the menus are closed and a boat run is ridden from
        // start to finish on the active profile.
        act("type lk", "key 256", "key 256", "boat", "tp 2 64 2", "tick", "tp 32 64 2", "tick");
        assertTrue(chat().contains("Completed START-FINISH"), chat());
        // The run's save keeps both the completion and the TT Target typed before it.
        assertEquals(1, load("Lake").profileRuns.get(0).stats.completions);
        assertEquals("lk", load("Lake").ttTarget);

        act("/ch menu");
        click("Edit");
        // Turns on renumbering just before the session ends, then dismounting ends it.
        click(toggles().get(2));
        act("key 256", "key 256", "dismount", "tick");
        assertEquals(1, load("Lake").stats.totalFinishes);
        // The session-end save keeps both its totals and the toggle set in the editor.
        assertTrue(load("Lake").settings.renumberCheckpointsOnDelete);
    }
}
