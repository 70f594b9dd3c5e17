/*
 * Exercises the /ch command tree and its /check aliases end to end, reading results from chat,
 * from printed console output and from saved profile files. Most input goes through the launcher's
 * act, while runRaw sends exact text to a dispatcher built for that call, which lets blank
 * arguments reach the commands. Editing commands need /ch edit first; selection corners are
 * floored player positions, and boxes span the lower corner to one past the upper one.
 */
package me.OblaTia.challengehelper.command;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;

import me.OblaTia.challengehelper.ModTestBase;
import me.OblaTia.challengehelper.gui.ChallengeHelperScreen;
import me.OblaTia.challengehelper.profile.ProfileManager;
import me.OblaTia.challengehelper.profile.TrackProfile;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_7157;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EditingCommandsTest extends ModTestBase {

    /** Runs input exactly as given (the launcher strips trailing spaces) on a dispatcher the registration callback fills. */
    private int runRaw(String input) throws Exception {
        // A new dispatcher on each call, filled by invoking the registration event, so the
        // registered command handlers run here without the launcher trimming the input.
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157());
        // The int returned is the command's result; the tests read 0 as a refusal and 1 as
        // success.
        return dispatcher.execute(input, new FabricClientCommandSource());
    }

    /** What the launcher prints while performing the actions (dispatcher errors show only there). */
    private String printed(String... actions) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Output is swapped only around the act call and restored in finally, so a failing action
        // still gives System.out back.
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            act(actions);
        } finally {
            System.setOut(old);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    private String lastChat() {
        // Splits only at newlines not followed by two spaces, so a message's indented continuation
        // lines stay with it and the last element is the whole last message.
        String[] lines = chat().split("\n(?!  )");
        return lines[lines.length - 1];
    }

    private static String box(TrackProfile.RegionBounds b) {
        return b.pos1.x + "," + b.pos1.y + "," + b.pos1.z + ".." + b.pos2.x + "," + b.pos2.y + "," + b.pos2.z;
    }

    private List<String> checkpoints(String profile) throws Exception {
        return load(profile).regions.checkpoints.stream().map(cp -> cp.name + " " + box(cp.bounds)).toList();
    }

    @Test
    void trackprofileCreateWritesFileAndRefusesBlankOrExistingName() throws Exception {
        act("/ch trackprofile create My Track");
        assertEquals("Track profile created!\n  Name: My Track\n  File: challengehelper/profiles/My Track.json", chat());
        TrackProfile created = load("My Track");
        assertEquals("My Track", created.trackName);
        assertEquals(List.of(), created.regions.checkpoints);
        assertNull(created.regions.start);

        // Overwriting the file with a marker ttTarget lets the test show that the refused second
        // create leaves the existing file untouched.
        Files.writeString(gameDir.resolve("challengehelper/profiles/My Track.json"), "{\"trackName\":\"My Track\",\"ttTarget\":\"x\"}");
        act("/ch trackprofile create My Track");
        assertEquals("A profile already exists for \"My Track\".\n  File: challengehelper/profiles/My Track.json\n"
                + "  Use /ch trackprofile delete first, or choose a different name.", lastChat());
        assertEquals("x", load("My Track").ttTarget);

        // Only spaces follow create, so the name is blank, the command returns 0, and the
        // directory listing below shows no extra file was written.
        assertEquals(0, runRaw("ch trackprofile create    "));
        assertEquals("Track name cannot be empty.", lastChat());
        try (var files = Files.list(gameDir.resolve("challengehelper/profiles"))) {
            assertEquals(List.of("My Track.json"), files.map(p -> p.getFileName().toString()).toList());
        }
    }

    @Test
    void editAndEditStopEnterAndLeaveEditing() throws Exception {
        act("/ch edit stop");
        assertEquals("Not currently in editing mode.", lastChat());
        act("/ch edit Nope");
        assertEquals("No profile found with name: Nope", lastChat());
        assertEquals(0, runRaw("ch edit   "));
        assertEquals("Profile name cannot be empty.", lastChat());

        act("/ch trackprofile create Alpha", "/ch edit Alpha");
        assertEquals("Now editing track profile: Alpha\n  K = add checkpoint  J = set START  L = set FINISH", lastChat());
        act("/ch edit stop");
        assertEquals("Left editing mode for: Alpha", lastChat());
        act("/ch pos1");
        assertEquals("Not in editing mode. Use /ch edit \"profile name\" first.", lastChat());
    }

    @Test
    void selectionCommandsSetFlooredCornersAndClear() throws Exception {
        act("/checkpos1");
        assertEquals("Not in editing mode. Use /ch edit \"profile name\" first.", lastChat());

        act("/ch trackprofile create Alpha", "/ch edit Alpha", "tp -0.5 64.9 -3.2", "/ch pos1");
        // Each axis is floored: (-0.5, 64.9, -3.2) becomes (-1, 64, -4).
        assertEquals("Pos1 set to (-1, 64, -4)", lastChat());
        act("tp 2 60 1", "/ch pos2");
        assertEquals("Pos2 set to (2, 60, 1)", lastChat());
        act("/ch clearselection");
        assertEquals("Selection cleared.", lastChat());
        act("/ch create start");
        assertEquals("No selection set. Use /ch pos1 and /ch pos2 first.", lastChat());

        act("tp 3 70 -2", "/checkpos1", "tp -1.5 68 4", "/checkpos2");
        assertEquals("Pos2 set to (-2, 68, 4)", lastChat());
        act("/ch create start");
        assertEquals("START region set for Alpha", lastChat());
        // pos1 (3, 70, -2) and pos2 (-2, 68, 4): the lower corner takes each axis minimum,
        // -2,68,-2, and the upper the maximum plus one, 4,71,5, so both corner blocks lie inside.
        assertEquals("-2,68,-2..4,71,5", box(load("Alpha").regions.start));
    }

    @Test
    void createCheckpointStartFinishFromSelection() throws Exception {
        act("/ch trackprofile create Alpha", "/ch create finish");
        assertEquals("Not in editing mode. Use /ch edit \"profile name\" first.", lastChat());

        act("/ch edit Alpha", "/ch create checkpoint");
        assertEquals("No selection set. Use /ch pos1 and /ch pos2 first.", lastChat());

        // pos1 is taken at the player's starting block, which the expected box shows as 0,64,0;
        // pos2 (2, 66, 2) gives the upper corner 3,67,3.
        act("/ch pos1", "tp 2 66 2", "/ch pos2", "/ch create checkpoint");
        assertEquals("Added checkpoint C1 in profile Alpha", lastChat());
        assertEquals(List.of("C1 0,64,0..3,67,3"), checkpoints("Alpha"));
        // Failing right after a successful create shows that creating a region clears the
        // selection.
        act("/checkcreate");
        assertEquals("No selection set. Use /ch pos1 and /ch pos2 first.", lastChat());

        act("tp 5 70 5", "/checkpos1", "/checkpos2", "/checkcreate");
        assertEquals("Added checkpoint C2 in profile Alpha", lastChat());
        // A number picks the checkpoint: an existing C1 is replaced in place, and an unused 5 is
        // added as C5, leaving a gap after C2.
        act("tp 10 60 10", "/ch pos1", "/ch pos2", "/ch create checkpoint 1");
        assertEquals("Replaced checkpoint C1 in profile Alpha", lastChat());
        act("/ch pos1", "/ch pos2", "/checkcreate 5");
        assertEquals(List.of("C1 10,60,10..11,61,11", "C2 5,70,5..6,71,6", "C5 10,60,10..11,61,11"), checkpoints("Alpha"));

        act("/ch pos1", "tp 12 58 8", "/ch pos2", "/ch create finish");
        assertEquals("FINISH region set for Alpha", lastChat());
        // pos1 (10, 60, 10) and pos2 (12, 58, 8) give 10,58,8..13,61,11.
        assertEquals("10,58,8..13,61,11", box(load("Alpha").regions.finish));

        act("/ch pos1", "/ch pos2");
        // Zero is below the argument's minimum of 1, so the dispatcher rejects it before the
        // command runs; the error shows only in printed output and the count stays 3.
        String out = printed("/ch create checkpoint 0");
        assertTrue(out.contains("[chat] Integer must not be less than 1, found 0 at position 21: ...heckpoint <--[HERE]"), out);
        assertEquals(3, load("Alpha").regions.checkpoints.size());
    }

    @Test
    void deleteRenumbersOnlyWhenProfileSaysSoAndMoveRecentres() throws Exception {
        // Two profiles with three single-block checkpoints each, differing only in
        // renumberCheckpointsOnDelete, saved directly so both corners hold the same block.
        for (String name : List.of("Keep", "Renum")) {
            TrackProfile p = new TrackProfile(name);
            for (int i = 1; i <= 3; i++) {
                TrackProfile.BlockPos c = new TrackProfile.BlockPos(i, i, i);
                p.regions.checkpoints.add(new TrackProfile.CheckpointRegion("C" + i, new TrackProfile.RegionBounds(c, c)));
            }
            p.settings.renumberCheckpointsOnDelete = name.equals("Renum");
            ProfileManager.saveProfile(p);
        }

        act("/ch edit Keep", "/ch delete checkpoint 7");
        assertEquals("Checkpoint C7 not found in profile Keep", lastChat());
        // Without renumbering, deleting C2 keeps C3 under its old name, leaving a gap.
        act("/ch delete checkpoint 2");
        assertEquals("Deleted checkpoint C2.", lastChat());
        assertEquals(List.of("C1 1,1,1..1,1,1", "C3 3,3,3..3,3,3"), checkpoints("Keep"));

        act("/ch move checkpoint 2");
        assertEquals("Checkpoint C2 does not exist.", lastChat());
        // Move recentres C3 on the player at the default 3x3x3 size: x 9..12, y 62.5..65.5 widened
        // to 62..66, z -5..-2 exactly.
        act("tp 10.5 64 -3.5", "/ch move checkpoint 3");
        assertEquals("Moved C3 to your current position.", lastChat());
        assertEquals(List.of("C1 1,1,1..1,1,1", "C3 9,62,-5..12,66,-2"), checkpoints("Keep"));

        // With renumbering on, deleting C1 shifts the names down while each box stays with its
        // checkpoint.
        act("/ch edit Renum", "/ch delete checkpoint 1");
        assertEquals("Deleted checkpoint C1 and renumbered remaining.", lastChat());
        assertEquals(List.of("C1 2,2,2..2,2,2", "C2 3,3,3..3,3,3"), checkpoints("Renum"));
    }

    @Test
    void menuOpensMainScreenOnceQueuedTaskRuns() throws Exception {
        act("/ch trackprofile create Alpha");
        // ch menu succeeds at once but only queues the screen; it opens after the client runs its
        // task queue.
        assertEquals(1, runRaw("ch menu"));
        assertNull(screen());
        client.runTasks();
        assertInstanceOf(ChallengeHelperScreen.class, screen());
        assertTrue(drawn().contains("Alpha"), drawn());
    }
}
