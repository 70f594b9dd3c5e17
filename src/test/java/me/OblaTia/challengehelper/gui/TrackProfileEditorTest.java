package me.OblaTia.challengehelper.gui;

import java.util.Comparator;
import java.util.List;

import me.OblaTia.challengehelper.ModTestBase;
import me.OblaTia.challengehelper.editing.EditingState;
import me.OblaTia.challengehelper.profile.ProfileManager;
import me.OblaTia.challengehelper.profile.TrackProfile;

import net.minecraft.class_339;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TrackProfileEditorTest extends ModTestBase {

    static TrackProfile.RegionBounds box(int x) {
        return new TrackProfile.RegionBounds(new TrackProfile.BlockPos(x, 64, 0),
                new TrackProfile.BlockPos(x + 3, 67, 3));
    }

    /** The ON/OFF buttons of the settings rows, top to bottom. */
    private List<class_339> toggles() {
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
        for (int i = 1; i <= 3; i++) lake.regions.checkpoints.add(new TrackProfile.CheckpointRegion("C" + i, box(10 * i)));
        ProfileManager.saveProfile(lake);

        act("/ch edit Lake", "/ch menu");
        click("Edit");
        assertInstanceOf(TrackProfileEditorScreen.class, screen());
        String text = drawn();
        assertTrue(text.contains("Lake\n● Editing mode active\nRegions\n  START:  Set\n  FINISH: Not set\n"
                + "  Checkpoints: 3\n    • C1\n    • C2\n    • C3\nSettings"), text);

        click(widgets("✕").get(1));
        assertEquals(List.of("C1", "C3"), names("Lake"));
        assertTrue(drawn().contains("  Checkpoints: 2\n    • C1\n    • C3\n"), drawn());
        assertEquals(2, EditingState.get().getActiveProfile().regions.checkpoints.size());

        List<String> labels = toggles().stream().map(w -> plain(w.getMessage().getString())).toList();
        assertEquals(List.of("ON", "OFF", "OFF"), labels);
        click(toggles().get(0));
        click(toggles().get(1));
        click(toggles().get(2));
        TrackProfile.Settings saved = load("Lake").settings;
        assertFalse(saved.continuedSessionMode);
        assertTrue(saved.autoCancelServerTimeTrial);
        assertTrue(saved.renumberCheckpointsOnDelete);
        assertEquals(List.of("OFF", "ON", "ON"),
                toggles().stream().map(w -> plain(w.getMessage().getString())).toList());

        click(widgets("✕").get(0));
        assertEquals(List.of("C1"), names("Lake"));
        assertEquals(10 * 3, load("Lake").regions.checkpoints.get(0).bounds.pos1.x);

        click("TT Target");
        act("type lake_tt");
        assertEquals("lake_tt", load("Lake").ttTarget);
        for (int i = 0; i < 7; i++) act("key 259");
        assertNull(load("Lake").ttTarget);
        act("type x");
        assertEquals("x", load("Lake").ttTarget);

        click("Leave Editing");
        assertFalse(EditingState.get().isEditing());
        assertTrue(widgets("Leave Editing").isEmpty());
        assertFalse(drawn().contains("Editing mode active"));
        act("key 256");
        assertInstanceOf(ChallengeHelperScreen.class, screen());
    }
}
