package me.OblaTia.challengehelper.gui;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class RenameProfileTest extends MenuTestBase {

    @Test
    void profileRenamedInsideAFolderKeepsItsFolderAndPlace() throws Exception {
        profiles("A", "B", "C", "D");
        folder("Maps");
        for (String name : new String[] {"A", "B", "C"}) dragRow(name, rowY("Maps") + 10);
        click(rowButton("Open", "Maps"));

        click(rowButton("Edit", "B"));
        assertInstanceOf(TrackProfileEditorScreen.class, screen());
        click("Rename");
        assertInstanceOf(RenameProfileScreen.class, screen());
        act("key 259", "type Bravo");
        click("Rename");
        assertInstanceOf(FolderViewScreen.class, screen());
        assertEquals("  A|  Bravo|  C", rows());

        act("/ch menu");
        assertEquals("  Maps|  D", rows());
        click(rowButton("Open", "Maps"));
        assertEquals("  A|  Bravo|  C", rows());
        assertEquals("[\"A\",\"Bravo\",\"C\"]", onlyFolder().get("profiles").toString());
        assertEquals("[\"D\"]", json("organization.json").get("mainPageOrder").toString());
        assertEquals("Bravo", load("Bravo").trackName);
        assertFalse(Files.exists(gameDir.resolve("challengehelper/profiles/B.json")));
    }
}
