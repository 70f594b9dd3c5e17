/*
 * Drives the profile export and import screens through simulated clicks and checks the JSON files
 * they write and the profiles they create or merge. Each test saves profiles with ProfileManager,
 * opens the menu by command, then clicks buttons by label and reads back the drawn text, the
 * export files and the saved profiles. One test walks a single profile through full, regions-only,
 * stats-only and custom exports. The other lists export files, rejects one of a foreign format,
 * imports as a new profile, copes with a very long name and merges into an existing profile.
 */
package me.OblaTia.challengehelper.gui;

import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import me.OblaTia.challengehelper.profile.ProfileExporter;
import me.OblaTia.challengehelper.profile.ProfileManager;
import me.OblaTia.challengehelper.profile.TrackProfile;


import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ExportImportTest extends MenuTestBase {

    /**
     * Builds a profile with START at box(0), FINISH at box(90), one checkpoint C1 at box(40), one
     * START-FINISH run with 6 attempts, 4 from-start runs ending at C1 and one setting switched
     * on, so every export section holds a value the assertions can spot.
     */
    private static TrackProfile sample(String name) {
        TrackProfile p = new TrackProfile(name);
        p.regions.start = TrackProfileEditorTest.box(0);
        p.regions.finish = TrackProfileEditorTest.box(90);
        p.regions.checkpoints.add(new TrackProfile.CheckpointRegion("C1", TrackProfileEditorTest.box(40)));
        TrackProfile.ProfileRun run = new TrackProfile.ProfileRun("START", "FINISH");
        run.stats.attempts = 6;
        p.profileRuns.add(run);
        p.stats.totalAttempts = 6;
        p.stats.fromStartRuns.put("C1", 4);
        p.settings.autoCancelServerTimeTrial = true;
        return p;
    }

    /**
     * Parses an export written by the screens; each file is named after the profile, an underscore
     * and the kind, such as Lake_full.json.
     */
    private JsonObject export(String file) throws Exception {
        return JsonParser.parseString(file("exports/" + file)).getAsJsonObject();
    }

    /**
     * Section names in the order the export lists them under exportedSections.
     */
    private List<String> sections(JsonObject root) {
        return root.getAsJsonArray("exportedSections").asList().stream().map(e -> e.getAsString()).toList();
    }

    @Test
    void exportWritesTheChosenSections() throws Exception {
        ProfileManager.saveProfile(sample("Lake"));
        act("/ch menu");
        click("Edit");
        click("Export");
        // Export opened from the editor works on the profile being edited, which is named in the
        // title.
        assertTrue(drawn().contains("Export: Lake"), drawn());

        click("Export Full");
        JsonObject full = export("Lake_full.json");
        assertEquals("ChallengeHelperProfileExport", full.get("format").getAsString());
        assertEquals("Lake", full.get("profileName").getAsString());
        // A full export lists metadata first and then the four data sections in a fixed order.
        assertEquals(List.of("metadata", "regions", "runs", "stats", "settings"), sections(full));
        // The checkpoint's bounds survive as nested JSON: box(40) comes back with pos1.x equal to
        // 40.
        assertEquals(40, full.getAsJsonObject("regions").getAsJsonArray("checkpoints").get(0)
                .getAsJsonObject().getAsJsonObject("bounds").getAsJsonObject("pos1").get("x").getAsInt());
        assertEquals("START-FINISH", full.getAsJsonArray("runs").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals(6, full.getAsJsonObject("stats").get("totalAttempts").getAsInt());
        assertTrue(full.getAsJsonObject("settings").get("autoCancelServerTimeTrial").getAsBoolean());
        assertTrue(drawn().contains("Exported to: Lake_full.json"), drawn());

        click("Regions Only");
        JsonObject regions = export("Lake_regions.json");
        assertEquals(List.of("metadata", "regions"), sections(regions));
        assertTrue(regions.has("regions"));
        // Single-section exports leave the other data sections out entirely rather than writing
        // them empty.
        assertFalse(regions.has("runs") || regions.has("stats") || regions.has("settings"));

        click("Stats Only");
        JsonObject stats = export("Lake_stats.json");
        assertEquals(List.of("metadata", "stats"), sections(stats));
        assertEquals(4, stats.getAsJsonObject("stats").getAsJsonObject("fromStartRuns").get("C1").getAsInt());
        assertFalse(stats.has("regions") || stats.has("runs") || stats.has("settings"));

        // Each tick toggle starts checked; unticking Runs and Settings leaves regions and stats
        // for the custom export.
        click("✓ Runs");
        click("✓ Settings");
        click("Export Selected");
        assertEquals(List.of("metadata", "regions", "stats"), sections(export("Lake_custom.json")));
        assertTrue(drawn().contains("Exported to: Lake_custom.json"), drawn());

        click("Cancel");
        assertInstanceOf(TrackProfileEditorScreen.class, screen());
    }

    @Test
    void importListsExportsAndCreatesOrMergesProfiles() throws Exception {
        ProfileManager.saveProfile(sample("Source"));
        ProfileManager.saveProfile(new TrackProfile("Target"));
        act("/ch menu");
        click("Import");
        // With nothing exported yet, the import list shows this message instead of file buttons.
        assertTrue(drawn().contains("No export files found in challengehelper/exports/"), drawn());
        click("Cancel");

        // A real export plus a JSON file of another format: both are listed, and the foreign one
        // is only rejected once clicked.
        ProfileExporter.exportProfile(sample("Source"), ProfileExporter.ExportSections.all(), "full");
        Files.writeString(gameDir.resolve("challengehelper/exports/junk.json"), "{\"format\":\"other\"}");
        click("Import");
        assertEquals(2, widgets("Source_full.json").size() + widgets("junk.json").size());
        click("junk.json");
        assertTrue(drawn().contains("Invalid or corrupted export file."), drawn());

        click("Source_full.json");
        assertTrue(drawn().contains("Import: Source\nContains: Regions Runs Stats Settings"), drawn());
        // Opened from the main menu there is no current profile, so only importing as a new
        // profile is offered.
        assertTrue(widgets("Merge Into Current").isEmpty());
        click("✓ Runs");
        click("Import As New Profile");
        // The new profile takes the exported name with _imported appended; the unticked runs stay
        // out while regions, stats and settings arrive.
        assertTrue(drawn().contains("Created new profile: Source_imported"), drawn());
        TrackProfile created = load("Source_imported");
        assertEquals("Source_imported", created.trackName);
        assertEquals("C1", created.regions.checkpoints.get(0).name);
        assertTrue(created.profileRuns.isEmpty());
        assertEquals(6, created.stats.totalAttempts);
        assertTrue(created.settings.autoCancelServerTimeTrial);

        click("Cancel");
        assertTrue(drawn().contains("  Source_imported"), drawn());

        // A 130-character name: the file list shortens its label to 32 characters and an ellipsis,
        // and the imported profile's name is cut to 108 characters before the suffix, 117 in all.
        String longName = "L".repeat(130);
        ProfileManager.saveProfile(new TrackProfile(longName));
        ProfileExporter.exportProfile(sample(longName), ProfileExporter.ExportSections.all(), "full");
        click("Import");
        // assertTimeoutPreemptively aborts the two clicks and fails if they take longer than ten
        // seconds.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            click("L".repeat(32) + "...");
            click("Import As New Profile");
        });
        assertEquals(6, load("L".repeat(108) + "_imported").stats.totalAttempts);
        click("Cancel");

        // Import opened from a profile's editor targets that profile, so Merge Into Current is
        // offered.
        click(rowButton("Edit", "Target"));
        assertTrue(drawn().contains("Target"), drawn());
        click("Import");
        click("Source_full.json");
        click("✓ Runs");
        click("✓ Settings");
        // Merge keeps the target's own name; regions and stats come from the file while the
        // unticked runs and settings keep the target's values.
        click("Merge Into Current");
        assertTrue(drawn().contains("Imported successfully!"), drawn());
        TrackProfile merged = load("Target");
        assertEquals("Target", merged.trackName);
        assertEquals(90, merged.regions.finish.pos1.x);
        assertEquals(4, merged.stats.fromStartRuns.get("C1"));
        assertTrue(merged.profileRuns.isEmpty());
        assertFalse(merged.settings.autoCancelServerTimeTrial);

        click("Cancel");
        assertInstanceOf(TrackProfileEditorScreen.class, screen());
        // Back in the editor the merged regions show: both ends set and the single checkpoint.
        assertTrue(drawn().contains("  START:  Set\n  FINISH: Set\n  Checkpoints: 1\n    • C1"), drawn());
    }
}
