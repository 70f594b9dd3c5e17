/*
 * Drives the editing key bindings through launcher actions: one key opens the main screen, and
 * three others place a checkpoint, START or FINISH box centred on the player while a profile is
 * being edited and do nothing otherwise. Boxes are read back from the saved profile, so each key
 * press must save it.
 */
package me.OblaTia.challengehelper.client;

import java.nio.file.Files;
import java.util.List;

import me.OblaTia.challengehelper.ModTestBase;
import me.OblaTia.challengehelper.gui.ChallengeHelperScreen;
import me.OblaTia.challengehelper.profile.TrackProfile;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EditingKeysTest extends ModTestBase {

    private static String box(TrackProfile.RegionBounds b) {
        return b.pos1.x + "," + b.pos1.y + "," + b.pos1.z + ".." + b.pos2.x + "," + b.pos2.y + "," + b.pos2.z;
    }

    @Test
    void keyHOpensMainScreen() throws Exception {
        act("/ch trackprofile create Alpha", "key H");
        assertInstanceOf(ChallengeHelperScreen.class, screen());
        assertTrue(drawn().contains("Alpha"), drawn());
    }

    @Test
    void keysKJLPlaceRegionsCentredOnPlayerWithConfiguredSizes() throws Exception {
        Files.createDirectories(gameDir.resolve("challengehelper"));
        Files.writeString(gameDir.resolve("challengehelper/config.json"), """
                {"checkpointRegionSize": {"x": 5, "y": 3, "z": 1},
                 "startRegionSize": {"x": 2, "y": 4, "z": 6},
                 "finishRegionSize": {"x": 1, "y": 1, "z": 1}}""");
        act("/ch trackprofile create Alpha", "/ch edit Alpha", "tp 10.5 64 -3.2");
        // Clearing chat after setup lets the next assertion compare the whole chat to the single
        // checkpoint message.
        client.chat.clear();

        act("key K", "tick");
        assertEquals("Added checkpoint C1 at (10.5, 64.0, -3.2)", chat());
        act("tp 0 64 0", "key K");
        // Checkpoint size 5x3x1 around (10.5, 64, -3.2): x 8..13, y 62.5..65.5 widened to 62..66,
        // z -3.7..-2.7 widened to -4..-2; around (0, 64, 0), x -2.5..2.5 becomes -3..3.
        assertEquals(List.of("C1 8,62,-4..13,66,-2", "C2 -3,62,-1..3,66,1"),
                load("Alpha").regions.checkpoints.stream().map(cp -> cp.name + " " + box(cp.bounds)).toList());

        act("tp 10.5 64 -3.2", "key J", "key L");
        assertTrue(chat().endsWith("START region set at (10.5, 64.0, -3.2)\nFINISH region set at (10.5, 64.0, -3.2)"), chat());
        TrackProfile saved = load("Alpha");
        // START 2x4x6 gives x 9.5..11.5 widened to 9..12 and z -6.2..-0.2 widened to -7..0; FINISH
        // 1x1x1 gives y 63.5..64.5 widened to 63..65.
        assertEquals("9,62,-7..12,66,0", box(saved.regions.start));
        assertEquals("10,63,-4..11,65,-2", box(saved.regions.finish));
    }

    @Test
    void editingKeysDoNothingWhileNotEditingAndAreStillConsumed() throws Exception {
        act("/ch trackprofile create Alpha");
        client.chat.clear();
        act("key K", "key J", "key L");
        assertEquals("", chat());

        // Entering editing and then ticking shows that the earlier presses were not held over to
        // run once editing began.
        act("/ch edit Alpha", "tick");
        TrackProfile saved = load("Alpha");
        assertEquals(List.of(), saved.regions.checkpoints);
        assertNull(saved.regions.start);
        assertNull(saved.regions.finish);
    }
}
