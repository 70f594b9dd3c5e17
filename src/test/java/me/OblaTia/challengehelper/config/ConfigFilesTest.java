/*
 * Checks that the mod's three JSON files in the game dir's challengehelper folder fall back to
 * defaults when missing, empty, partial or malformed, and that settings are written back as
 * indented JSON. Each test starts with the singletons unloaded, so the first get() reads the files
 * written just before it.
 */
package me.OblaTia.challengehelper.config;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import me.OblaTia.challengehelper.ModTestBase;
import me.OblaTia.challengehelper.gui.ChallengeHelperScreen;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

class ConfigFilesTest extends ModTestBase {

    private static String sizes(ModConfig c) {
        return c.checkpointRegionSize.display() + " " + c.startRegionSize.display() + " " + c.finishRegionSize.display();
    }

    @Test
    void missingFilesGiveDefaults() throws Exception {
        ModConfig config = ModConfig.get();
        assertNull(config.activeProfile);
        assertFalse(config.solidPanelBackgrounds);
        assertEquals("3x3x3 3x3x3 3x3x3", sizes(config));
        assertEquals(Set.of(), ModSettings.get().pinnedProfiles);

        ModSettings.get().pin("Alpha");
        // Pinning writes settings.json at once, pretty-printed with two-space indents.
        assertEquals("{\n  \"pinnedProfiles\": [\n    \"Alpha\"\n  ]\n}", file("settings.json"));
    }

    @Test
    void emptyOrPartialFilesGiveDefaults() throws Exception {
        Files.createDirectories(gameDir.resolve("challengehelper"));
        // Empty files are read as defaults rather than failing the load.
        Files.writeString(gameDir.resolve("challengehelper/settings.json"), "");
        Files.writeString(gameDir.resolve("challengehelper/config.json"), "");
        assertEquals(Set.of(), ModSettings.get().pinnedProfiles);
        assertEquals("3x3x3 3x3x3 3x3x3", sizes(ModConfig.get()));

        Files.writeString(gameDir.resolve("challengehelper/config.json"),
                "{\"activeProfile\": \"Alpha\", \"startRegionSize\": {\"x\": 7, \"y\": 1, \"z\": 2}}");
        // reload() is needed because get() already cached the defaults from the empty file; keys
        // left out keep their defaults, so only the START size changes.
        ModConfig.reload();
        assertEquals("Alpha", ModConfig.get().activeProfile);
        assertEquals("3x3x3 7x1x2 3x3x3", sizes(ModConfig.get()));
    }

    @Test
    void malformedFilesGiveDefaults() throws Exception {
        Files.createDirectories(gameDir.resolve("challengehelper"));
        // The same truncated JSON goes into all three files; the menu must still open, every value
        // falls back, and the organization's main page lists the one profile that exists.
        for (String name : new String[] {"config.json", "settings.json", "organization.json"})
            Files.writeString(gameDir.resolve("challengehelper").resolve(name), "{\"activeProfile\": ");
        act("/ch trackprofile create Alpha", "/ch menu");
        assertInstanceOf(ChallengeHelperScreen.class, screen());
        assertNull(ModConfig.get().activeProfile);
        assertEquals(Set.of(), ModSettings.get().pinnedProfiles);
        assertEquals(List.of("Alpha"), ProfileOrganization.get().mainPageOrder);
    }
}
