/*
 * Tests renaming a profile through the menu screens, driving the UI with scripted clicks, key
 * presses and typed text from MenuTestBase. The first test renames a profile that sits inside a
 * folder and checks the folder listing, organization.json, the profile file and the old file. The
 * second renames the active profile and checks that config.json follows the new name and that a
 * later boat run is credited to it.
 */
package me.OblaTia.challengehelper.gui;

import java.nio.file.Files;

import me.OblaTia.challengehelper.tracking.RunTrackerTest;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class RenameProfileTest extends MenuTestBase {

    @Test
    void profileRenamedInsideAFolderKeepsItsFolderAndPlace() throws Exception {
        profiles("A", "B", "C", "D");
        folder("Maps");
        // Dropping each row 10 pixels below the top of the "Maps" row puts A, B and C inside that
        // folder, leaving only D on the main page.
        for (String name : new String[] {"A", "B", "C"}) dragRow(name, rowY("Maps") + 10);
        click(rowButton("Open", "Maps"));

        click(rowButton("Edit", "B"));
        assertInstanceOf(TrackProfileEditorScreen.class, screen());
        click("Rename");
        assertInstanceOf(RenameProfileScreen.class, screen());
        // One "key 259" press removes the single character of "B", so typing then yields "Bravo".
        act("key 259", "type Bravo");
        click("Rename");
        assertInstanceOf(FolderViewScreen.class, screen());
        // Rows inside a folder are indented by two spaces; Bravo keeps B's middle position rather
        // than moving to the end.
        assertEquals("  A|  Bravo|  C", rows());

        // Reopening the menu from scratch shows that the order was saved, not just redrawn.
        act("/ch menu");
        assertEquals("  Maps|  D", rows());
        click(rowButton("Open", "Maps"));
        assertEquals("  A|  Bravo|  C", rows());
        assertEquals("[\"A\",\"Bravo\",\"C\"]", onlyFolder().get("profiles").toString());
        // The main page order holds only D, so the renamed profile was not pulled out of its
        // folder.
        assertEquals("[\"D\"]", json("organization.json").get("mainPageOrder").toString());
        assertEquals("Bravo", load("Bravo").trackName);
        assertFalse(Files.exists(gameDir.resolve("challengehelper/profiles/B.json")));
    }

    @Test
    void renamedActiveProfileStaysActiveAndTracked() throws Exception {
        RunTrackerTest.saveTrack("Lake");
        act("tick", "/ch menu");
        click("Edit");
        click("Rename");
        // Four deletions clear "Lake", and "key 257" confirms the rename without clicking the
        // button.
        act("key 259", "key 259", "key 259", "key 259", "type Mere", "key 257");
        assertEquals("Mere", json("config.json").get("activeProfile").getAsString());
        // The "●" marker shows the renamed profile is still the active one.
        assertEquals("● Mere", rows());
        // The ride goes from the START box (x 0..4) to the FINISH box (x 30..34) that saveTrack
        // lays out, so a completion must be credited to "Mere".
        act("key 256", "boat", "tp 2 64 2", "tick", "tp 32 64 2", "tick");
        assertEquals(1, load("Mere").profileRuns.get(0).stats.completions);
    }
}
