/*
 * Checks that each folder and ordering change on the profile organization is saved at once, by
 * rereading it from disk with fromDisk after a series of calls and comparing main page order,
 * folder contents, colours and folder order.
 */
package me.OblaTia.challengehelper.config;

import java.util.List;

import me.OblaTia.challengehelper.ModTestBase;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class ProfileOrganizationTest extends ModTestBase {

    private static ProfileOrganization fromDisk() {
        // Rereads the file, so the checks see only what the calls saved.
        ProfileOrganization.reload();
        return ProfileOrganization.get();
    }

    @Test
    void movesAndReordersAreSaved() {
        ProfileOrganization org = ProfileOrganization.get();
        org.syncWithDisk(List.of("a", "b", "c", "d"));
        String f = org.createFolder("Hard", null).id;
        String g = org.createFolder("Easy", "#FF0000").id;

        org.moveProfileToFolder("b", f);
        org.moveProfileToFolder("d", f);
        // Moving b into the folder it is already in must not add it twice: the folder ends as d,
        // b.
        org.moveProfileToFolder("b", f);
        org.reorderMainProfile("a", 99);
        // The out-of-range positions 99 and -1 must still leave the main page as a, c.
        org.reorderMainProfile("a", -1);
        org.reorderMainProfile("c", 1);
        org.reorderInFolder(f, "d", 5);
        org.reorderInFolder(f, "d", 0);
        org.reorderFolder(g, 0);

        ProfileOrganization saved = fromDisk();
        assertEquals(List.of("a", "c"), saved.mainPageOrder);
        assertEquals(List.of("d", "b"), saved.folders.get(f).profiles);
        // A folder created with a null colour gets this grey default.
        assertEquals("#AAAAAA", saved.folders.get(f).color);
        assertEquals(List.of(g, f), saved.folderOrder);
        assertEquals("Hard", saved.getFolderForProfile("b").name);

        saved.moveProfileToMainPage("b");
        // Moving c to a folder id that does not exist leaves c in no folder.
        saved.moveProfileToFolder("c", "missing");
        ProfileOrganization after = fromDisk();
        assertEquals(List.of("a", "b"), after.mainPageOrder);
        assertEquals(List.of("d"), after.folders.get(f).profiles);
        assertNull(after.getFolderForProfile("c"));
    }

    @Test
    void folderDeleteAndProfileDeleteOrRenameUpdateReferences() {
        ProfileOrganization org = ProfileOrganization.get();
        org.syncWithDisk(List.of("a", "b", "c", "d", "e"));
        String keep = org.createFolder("Keep", null).id;
        String drop = org.createFolder("Drop", null).id;
        org.moveProfileToFolder("c", keep);
        org.moveProfileToFolder("b", keep);
        org.moveProfileToFolder("e", drop);

        // Renames are applied in place on the main page and inside folders; deleting d removes it
        // from the main page.
        org.onProfileRenamed("a", "A");
        org.onProfileRenamed("c", "C");
        org.onProfileDeleted("d");
        assertEquals(List.of("A"), fromDisk().mainPageOrder);
        assertEquals(List.of("C", "b"), fromDisk().folders.get(keep).profiles);

        org = fromDisk();
        // With false, the folder's profiles go to the end of the main page; with true they are
        // dropped, so e ends up nowhere.
        org.deleteFolder(keep, false);
        org.deleteFolder(drop, true);
        ProfileOrganization saved = fromDisk();
        assertEquals(List.of("A", "C", "b"), saved.mainPageOrder);
        assertEquals(List.of(), saved.folderOrder);
        assertEquals(0, saved.folders.size());
        assertNull(saved.getFolderForProfile("e"));
    }
}
