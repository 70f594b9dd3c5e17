/*
 * Tests ProfileManager's filename sanitizing and profile renaming directly, without screens. The
 * sanitizing cases cover illegal characters, trimming, fallback names and the length cap; the
 * rename cases cover each refusal message, the file move and a name whose sanitized form matches
 * the current file.
 */
package me.OblaTia.challengehelper.profile;

import java.nio.file.Files;
import java.nio.file.Path;

import me.OblaTia.challengehelper.ModTestBase;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProfileManagerTest extends ModTestBase {

    @Test
    void sanitizeFilenameReplacesIllegalCharactersAndFallsBack() {
        // The slash becomes "_" and the trailing dot is stripped.
        assertEquals("a_b", ProfileManager.sanitizeFilename("a/b."));
        // Outer spaces and dots are stripped, and each of ":", "*", "?" and "|" becomes "_",
        // including the final "|".
        assertEquals("x_y_z_w_", ProfileManager.sanitizeFilename("  ..x:y*z?w|..  "));
        // A tab is dropped rather than replaced.
        assertEquals("tabbed", ProfileManager.sanitizeFilename("tab\tbed"));
        // Blank input, null and input made only of dots and spaces all fall back to
        // "unnamed_profile".
        assertEquals("unnamed_profile", ProfileManager.sanitizeFilename("   "));
        assertEquals("unnamed_profile", ProfileManager.sanitizeFilename(null));
        assertEquals("unnamed_profile", ProfileManager.sanitizeFilename(" . . "));
        // Names are cut to 128 characters.
        assertEquals("a".repeat(128), ProfileManager.sanitizeFilename("a".repeat(200)));
    }

    @Test
    void renameProfileMovesFileAndRefusesBadRequests() throws Exception {
        Path dir = gameDir.resolve("challengehelper/profiles");
        ProfileManager.createProfile("Old");
        ProfileManager.createProfile("Taken");

        // A blank new name is refused before the old profile is looked up.
        assertEquals("New name cannot be empty.", ProfileManager.renameProfile("Old", "  ").errorMessage);
        assertEquals("Profile \"Nope\" not found.", ProfileManager.renameProfile("Nope", "X").errorMessage);
        assertEquals("A profile named \"Taken\" already exists.", ProfileManager.renameProfile("Old", "Taken").errorMessage);
        // A refused rename leaves both existing profiles untouched.
        assertEquals("Old", load("Old").trackName);
        assertEquals("Taken", load("Taken").trackName);

        // On success the result carries the path of the new file.
        ProfileManager.RenameResult ok = ProfileManager.renameProfile("Old", "New");
        assertTrue(ok.isSuccess());
        assertEquals(dir.resolve("New.json"), ok.path);
        assertFalse(Files.exists(dir.resolve("Old.json")));
        assertEquals("New", load("New").trackName);

        // "a/b" sanitizes to the file name "a_b", so renaming it to "a_b" must be allowed even
        // though that file already exists as the profile itself.
        ProfileManager.createProfile("a/b");
        assertTrue(ProfileManager.renameProfile("a/b", "a_b").isSuccess());
        assertEquals("a_b", load("a_b").trackName);
    }
}
