/*
 * Covers the main menu screen: creating profiles and folders through their screens, the per-row
 * TT, pin, activate and delete buttons, drag reordering and dropping into folders, and scrolling a
 * long list. Actions go through the shared act and click helpers. Each step is checked against the
 * stored organization.json, settings.json and config.json and against rows(), which lists the
 * drawn rows with their ★, ● or blank prefix.
 */
package me.OblaTia.challengehelper.gui;

import java.nio.file.Files;
import java.util.List;

import me.OblaTia.challengehelper.profile.ProfileManager;
import me.OblaTia.challengehelper.profile.TrackProfile;

import net.minecraft.class_342;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MainScreenTest extends MenuTestBase {

    @Test
    void createsProfileAndColouredFolderThroughTheirScreens() throws Exception {
        act("key H");
        assertInstanceOf(ChallengeHelperScreen.class, screen());
        assertTrue(drawn().contains("No track profiles created yet."), drawn());

        click("+ Create Profile");
        // Enter with no name typed keeps the create screen open and shows an error.
        act("key 257");
        assertInstanceOf(CreateProfileScreen.class, screen());
        assertTrue(drawn().contains("Name cannot be empty."), drawn());
        act("type Alpha");
        click("Create");
        assertInstanceOf(ChallengeHelperScreen.class, screen());
        assertEquals("Alpha", load("Alpha").trackName);
        assertEquals("  Alpha", rows());

        click("+ Create Profile");
        act("type Alpha", "key 257");
        assertTrue(drawn().contains("A profile named \"Alpha\" already exists."), drawn());
        click("Cancel");

        click("+ Folder");
        // Create with no folder name typed leaves the folder screen open.
        click("Create");
        assertInstanceOf(CreateFolderScreen.class, screen());
        // Clicks the name field, types, then clicks the hex field; seven key 259 presses clear its
        // text before six digits are typed.
        act("click 300 112", "type Maps", "click 265 252");
        for (int i = 0; i < 7; i++) act("key 259");
        act("type FF0000");
        click("Apply");
        // Pressing in the colour picker and dragging changes the colour, and the class_342 child
        // shows the picked value.
        act("click 230 170", "drag 248 152", "release 248 152");
        assertTrue(screen().children().stream()
                .anyMatch(w -> w instanceof class_342 f && f.method_1882().equals("#FF8080")));
        click("Create");

        assertInstanceOf(ChallengeHelperScreen.class, screen());
        var folder = onlyFolder();
        assertEquals("Maps", folder.get("name").getAsString());
        assertEquals("#FF8080", folder.get("color").getAsString());
        // Folders are drawn above profiles on the main page.
        assertEquals("  Maps|  Alpha", rows());
        assertTrue(render().texts.stream().anyMatch(t -> t.text().equals("  Maps") && t.color() == 0xFFFF8080));
    }

    @Test
    void rowButtonsPinActivateSendTtAndDeleteWithConfirm() throws Exception {
        profiles("Alpha", "Beta");
        TrackProfile beta = load("Beta");
        beta.ttTarget = "beta-tt";
        ProfileManager.saveProfile(beta);
        act("/ch menu");

        // TT sends tt with the profile's ttTarget when one is set and with its name otherwise.
        click(rowButton("TT", "Alpha"));
        click(rowButton("TT", "Beta"));
        assertEquals(List.of("tt Alpha", "tt beta-tt"), client.field_1724.field_3944.sentCommands);

        click(rowButton("☆", "Beta"));
        assertEquals("[\"Beta\"]", json("settings.json").get("pinnedProfiles").toString());
        // Pinning moves Beta above Alpha though Alpha was created first.
        assertEquals("★ Beta|  Alpha", rows());

        click(rowButton("○", "Alpha"));
        assertEquals("Alpha", json("config.json").get("activeProfile").getAsString());
        assertEquals("★ Beta|● Alpha", rows());
        // Clicking ● clears the active profile by removing the key; it is set again so the delete
        // below must clear it too.
        click(rowButton("●", "Alpha"));
        assertFalse(json("config.json").has("activeProfile"));
        click(rowButton("○", "Alpha"));

        click(rowButton("Del", "Alpha"));
        assertInstanceOf(ConfirmDeleteScreen.class, screen());
        assertTrue(drawn().contains("\"Alpha\""), drawn());
        click("Cancel");
        // Cancel on the confirm screen leaves the profile file in place.
        assertTrue(Files.exists(gameDir.resolve("challengehelper/profiles/Alpha.json")));

        click(rowButton("Del", "Alpha"));
        click("Delete");
        assertInstanceOf(ChallengeHelperScreen.class, screen());
        assertFalse(Files.exists(gameDir.resolve("challengehelper/profiles/Alpha.json")));
        // Deleting the active profile also clears activeProfile and drops the name from
        // mainPageOrder.
        assertFalse(json("config.json").has("activeProfile"));
        assertEquals("[\"Beta\"]", json("organization.json").get("mainPageOrder").toString());
        assertEquals("★ Beta", rows());
    }

    @Test
    void dragReordersProfilesAndDropsOneIntoAFolderThatPinsAndDeletes() throws Exception {
        profiles("A", "B", "C");
        folder("Maps");
        assertEquals("  Maps|  A|  B|  C", rows());

        // Dropping 6 px into A's row puts C in front of A.
        dragRow("C", rowY("A") + 6);
        assertEquals("[\"C\",\"A\",\"B\"]", json("organization.json").get("mainPageOrder").toString());
        assertEquals("  Maps|  C|  A|  B", rows());

        // Dropping 10 px into the folder row moves A from the main order into the folder.
        dragRow("A", rowY("Maps") + 10);
        assertEquals("[\"C\",\"B\"]", json("organization.json").get("mainPageOrder").toString());
        assertEquals("[\"A\"]", onlyFolder().get("profiles").toString());
        assertEquals("  Maps|  C|  B", rows());

        click(rowButton("☆", "Maps"));
        assertTrue(onlyFolder().get("pinned").getAsBoolean());
        assertEquals("★ Maps|  C|  B", rows());

        click(rowButton("Del", "Maps"));
        // The confirm text names a folder with a folder: prefix.
        assertTrue(drawn().contains("\"folder: Maps\""), drawn());
        click("Delete");
        assertEquals("{}", json("organization.json").get("folders").toString());
        // Deleting a folder keeps its profiles, appending them to the end of the main order.
        assertEquals("[\"C\",\"B\",\"A\"]", json("organization.json").get("mainPageOrder").toString());
        assertEquals("  C|  B|  A", rows());

        click(rowButton("☆", "A"));
        // Stored order becomes B, C, A while the pinned A is still drawn first.
        dragRow("B", rowY("C") + 6);
        assertEquals("[\"B\",\"C\",\"A\"]", json("organization.json").get("mainPageOrder").toString());
        assertEquals("★ A|  B|  C", rows());
    }

    @Test
    void longListScrollsWithinItsBounds() throws Exception {
        for (int i = 0; i < 14; i++) act("/ch trackprofile create P" + i);
        act("/ch menu");
        List<String> order = json("organization.json").getAsJsonArray("mainPageOrder").asList().stream()
                .map(e -> "  " + e.getAsString()).toList();
        // Only the first 12 of the 14 rows fit.
        assertEquals(String.join("|", order.subList(0, 12)), rows());

        act("scroll 300 200 -20");
        // Scrolling far down clamps at two rows: rows 2 to 13 show, and the last Open button sits
        // at row 13's 60 + 13·24, minus the 48-px offset, plus 4, which is 328.
        assertEquals(String.join("|", order.subList(2, 14)), rows());
        assertEquals(60 + 13 * 24 - 48 + 4, rowButton("Open", order.get(13).substring(2)).getY());

        act("scroll 300 200 50");
        assertEquals(String.join("|", order.subList(0, 12)), rows());
        // Scrolling far up clamps at zero, where the first Open button is at 60 + 4 = 64.
        assertEquals(64, rowButton("Open", order.get(0).substring(2)).getY());

        act("scroll 300 200 -20");
        // Deleting the two last rows while scrolled leaves 12 rows, which fit, so the offset
        // returns to the top.
        for (int i = 13; i >= 12; i--) {
            click(rowButton("Del", order.get(i).substring(2)));
            click("Delete");
        }
        assertEquals(String.join("|", order.subList(0, 12)), rows());
    }

    @Test
    void rowsScrolledUnderTheHeaderCannotBeDragged() throws Exception {
        for (int i = 0; i < 14; i++) act("/ch trackprofile create P" + i);
        // With the list scrolled, a click at y 45 opens the create screen, so the header's button
        // takes it and not a row scrolled beneath.
        act("/ch menu", "scroll 300 200 -20", "click 16 45");
        assertInstanceOf(CreateProfileScreen.class, screen());
        String order = file("organization.json");
        // A press at y 20 dragged down to 300 must leave organization.json unchanged, so no row
        // hidden under the header is picked up.
        act("key 256", "click 16 20", "drag 16 300", "release 16 300");
        assertEquals(order, file("organization.json"));
    }
}
