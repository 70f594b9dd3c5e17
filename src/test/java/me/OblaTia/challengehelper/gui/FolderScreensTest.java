/*
 * Exercises the folder screens: opening a folder to list, reorder and act on its profiles,
 * scrolling that list back after deletions, and editing a folder's name, colour and contents. Each
 * test first builds a folder named Maps holding some profiles by dragging their main-screen rows
 * onto it. The steps are then checked against organization.json, settings.json and config.json
 * alongside the drawn rows.
 */
package me.OblaTia.challengehelper.gui;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_342;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FolderScreensTest extends MenuTestBase {

    /**
     * Drops each profile 10 px below the folder row's y, which lands inside the Maps row and moves
     * the profile into the folder in the given order.
     */
    private void folderHolding(String... names) {
        profiles(names);
        folder("Maps");
        for (String name : names) dragRow(name, rowY("Maps") + 10);
    }

    @Test
    void folderViewListsItsProfilesWithRowButtonsAndReorders() throws Exception {
        folderHolding("A", "B", "C");
        assertEquals("  Maps", rows());
        click(rowButton("Open", "Maps"));
        assertInstanceOf(FolderViewScreen.class, screen());
        assertTrue(render().texts.stream().anyMatch(t -> t.text().equals("Maps") && t.color() == 0xFF55AAFF));
        assertEquals("  A|  B|  C", rows());

        // Target y 34 + 2·24 + 6 = 88 falls inside the third row of the folder view, so A moves
        // from first to last.
        dragRow("A", 34 + 2 * 24 + 6);
        assertEquals("[\"B\",\"C\",\"A\"]", onlyFolder().get("profiles").toString());
        assertEquals("  B|  C|  A", rows());

        click(rowButton("TT", "B"));
        assertEquals(List.of("tt B"), client.field_1724.field_3944.sentCommands);
        click(rowButton("○", "C"));
        assertEquals("C", json("config.json").get("activeProfile").getAsString());
        click(rowButton("☆", "A"));
        assertEquals("[\"A\"]", json("settings.json").get("pinnedProfiles").toString());
        // Pinned rows are drawn first whatever their stored order: the folder still holds B, C, A,
        // yet A shows at the top with ★, and ● marks the active C.
        assertEquals("★ A|  B|● C", rows());
        // Dropping C on B's row changes the stored order while the pinned A stays drawn first.
        dragRow("C", rowY("B") + 6);
        assertEquals("[\"C\",\"B\",\"A\"]", onlyFolder().get("profiles").toString());
        assertEquals("★ A|● C|  B", rows());

        // Deleting from inside a folder removes the profile file and its folder entry and returns
        // to the folder view, not the main screen.
        click(rowButton("Del", "B"));
        click("Delete");
        assertInstanceOf(FolderViewScreen.class, screen());
        assertFalse(Files.exists(gameDir.resolve("challengehelper/profiles/B.json")));
        assertEquals("[\"C\",\"A\"]", onlyFolder().get("profiles").toString());
        assertEquals("★ A|● C", rows());

        click("← Back");
        assertInstanceOf(ChallengeHelperScreen.class, screen());
    }

    @Test
    void folderViewScrollsBackWhenDeletesShortenItsList() throws Exception {
        String[] names = new String[14];
        for (int i = 0; i < 14; i++) names[i] = "P" + (char) ('a' + i);
        folderHolding(names);
        click(rowButton("Open", "Maps"));
        // Scrolls to the end of the 14 rows; deleting the last one makes the list fit, so the view
        // must return to the top, leaving Pa first and all 13 rows drawn.
        act("scroll 300 200 -20");
        click(rowButton("Del", "Pn"));
        click("Delete");
        assertEquals(names[0], rows().substring(2, 4));
        assertEquals(13, rows().split("\\|").length);
    }

    @Test
    void folderEditorRenamesRecoloursAndTakesProfilesOut() throws Exception {
        folderHolding("A", "B");
        click(rowButton("Edit", "Maps"));
        assertInstanceOf(FolderEditorScreen.class, screen());
        assertTrue(drawn().contains("Profiles (2):\n  A\n  B"), drawn());

        // Four key 259 presses clear the four-letter name; saving the empty name keeps Maps.
        act("click 300 82");
        for (int i = 0; i < 4; i++) act("key 259");
        click("Save");
        assertEquals("Maps", onlyFolder().get("name").getAsString());
        act("click 300 82", "type Lakes");
        click("Save");
        assertEquals("Lakes", onlyFolder().get("name").getAsString());

        // Seven presses clear the hex field; the six digits typed are stored with a leading #.
        act("click 255 222");
        for (int i = 0; i < 7; i++) act("key 259");
        act("type 00FF00");
        click("Apply");
        assertEquals("#00FF00", onlyFolder().get("color").getAsString());
        // A click in the colour picker stores the picked colour at once and writes the same text
        // into the class_342 child.
        act("click 238 162", "release 238 162");
        assertEquals("#408040", onlyFolder().get("color").getAsString());
        assertTrue(screen().children().stream()
                .anyMatch(w -> w instanceof class_342 f && f.method_1882().equals("#408040")));

        // → Main moves A back to the main page order; only B's button remains.
        click(widgets("→ Main").get(0));
        assertEquals("[\"B\"]", onlyFolder().get("profiles").toString());
        assertEquals("[\"A\"]", json("organization.json").get("mainPageOrder").toString());
        assertTrue(drawn().contains("Profiles (1):\n  B"), drawn());
        assertEquals(1, widgets("→ Main").size());

        click("Done");
        assertInstanceOf(ChallengeHelperScreen.class, screen());
        assertEquals("  Lakes|  A", rows());
        // The folder label is drawn in its stored colour with a 0xFF byte in front.
        assertTrue(render().texts.stream().anyMatch(t -> t.text().equals("  Lakes") && t.color() == 0xFF408040));
    }
}
