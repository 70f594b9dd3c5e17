/*
 * Moves a track profile's data in and out of standalone JSON files in the game directory's
 * challengehelper/exports folder. exportProfile writes a tagged JSON object holding a format
 * marker, version, section list, metadata and whichever of the regions, runs, stats and settings
 * sections are selected. readExportFile parses such a file back into an ImportData preview.
 * applyImport or importAsNewProfile then copies the chosen sections into an existing or freshly
 * created profile and saves it through ProfileManager. ExportSections picks sections on both the
 * export and the import side, and listExportFiles gives the files a caller can offer.
 */
package me.OblaTia.challengehelper.profile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public class ProfileExporter {

    /**
     * Pretty printing keeps written exports readable; the same instance also decodes the section
     * objects on import.
     */
    private static final Gson       GSON            = new GsonBuilder().setPrettyPrinting().create();
    private static final String     EXPORTS_FOLDER  = "exports";
    private static final String     MOD_FOLDER      = "challengehelper";
    /**
     * Written into every export and required on read; a file with any other format value, or none,
     * is rejected as not an export.
     */
    private static final String     FORMAT_ID       = "ChallengeHelperProfileExport";
    private static final int        EXPORT_VERSION  = 1;

    // ── Export ───────────────────────────────────────────────────────────────

    /**
     * Exports a profile with only the selected sections.
     *
     * @param profile       the loaded profile to read data from
     * @param sections      which sections to include
     * @param filenameSuffix suffix appended to the sanitized profile name (without .json)
     * @return the path of the written file, or null on failure
     */
    public static Path exportProfile(TrackProfile profile, ExportSections sections, String filenameSuffix) {
        try {
            Path dir  = getExportsDir();
            String safeName = ProfileManager.sanitizeFilename(profile.trackName);
            // The same profile and suffix give the same file name, so a repeat export replaces the
            // earlier file.
            String filename = safeName + "_" + filenameSuffix + ".json";
            Path filePath = dir.resolve(filename);

            var root = new JsonObject();
            root.addProperty("format", FORMAT_ID);
            root.addProperty("exportVersion", EXPORT_VERSION);
            root.addProperty("profileName", profile.trackName);

            List<String> sectionNames = new ArrayList<>();
            // metadata is listed unconditionally because it is written unconditionally, whatever
            // sections were picked.
            sectionNames.add("metadata");
            if (sections.regions)  sectionNames.add("regions");
            if (sections.runs)     sectionNames.add("runs");
            if (sections.stats)    sectionNames.add("stats");
            if (sections.settings) sectionNames.add("settings");
            // The list records what was selected, not what was written: a selected section whose
            // profile field is null is listed here but gets no key below.
            root.add("exportedSections", GSON.toJsonTree(sectionNames));

            var meta = new JsonObject();
            meta.addProperty("exportedAt", Instant.now().toString());
            meta.addProperty("modVersion", "1.0.0");
            root.add("metadata", meta);

            // Each section is serialized from the live profile object; selected sections whose
            // field is null are left out rather than written as null.
            if (sections.regions && profile.regions != null) {
                root.add("regions", GSON.toJsonTree(profile.regions));
            }
            if (sections.runs && profile.profileRuns != null) {
                root.add("runs", GSON.toJsonTree(profile.profileRuns));
            }
            if (sections.stats && profile.stats != null) {
                root.add("stats", GSON.toJsonTree(profile.stats));
            }
            if (sections.settings && profile.settings != null) {
                root.add("settings", GSON.toJsonTree(profile.settings));
            }

            Files.writeString(filePath, GSON.toJson(root), StandardCharsets.UTF_8);
            return filePath;
        } catch (IOException e) {
            // Only I/O failures become null here, and the caller gets no message with it.
            return null;
        }
    }

    // ── Import: read & preview ───────────────────────────────────────────────

    /**
     * Reads an export file and returns a preview of its contents.
     * Returns null if the file is not a valid export.
     */
    public static ImportData readExportFile(Path filePath) {
        try {
            String json = Files.readString(filePath, StandardCharsets.UTF_8);
            // Any read, parse or type error, including a top level that is not an object, lands in
            // the catch below and yields null.
            var root = JsonParser.parseString(json).getAsJsonObject();

            String format = root.has("format") ? root.get("format").getAsString() : "";
            // A missing format key becomes an empty string, which fails this check just as a wrong
            // value does.
            if (!FORMAT_ID.equals(format)) return null;

            ImportData data = new ImportData();
            data.profileName   = root.has("profileName")  ? root.get("profileName").getAsString()  : "Unknown";
            data.exportVersion = root.has("exportVersion") ? root.get("exportVersion").getAsInt() : 0;

            // The has flags follow the section list, while the data fields below follow which keys
            // exist, so a flag can be true while its field stays null; without the list all flags
            // stay false.
            if (root.has("exportedSections")) {
                List<String> secs = GSON.fromJson(root.get("exportedSections"),
                        new TypeToken<List<String>>(){}.getType());
                data.hasRegions  = secs.contains("regions");
                data.hasRuns     = secs.contains("runs");
                data.hasStats    = secs.contains("stats");
                data.hasSettings = secs.contains("settings");
            }

            // Sections are decoded into the same TrackProfile types they were written from; a
            // missing key leaves the field null, which both apply methods treat as nothing to
            // import.
            if (root.has("regions"))  data.regions  = GSON.fromJson(root.get("regions"),  TrackProfile.Regions.class);
            if (root.has("runs"))     data.runs     = GSON.fromJson(root.get("runs"),     new TypeToken<List<TrackProfile.ProfileRun>>(){}.getType());
            if (root.has("stats"))    data.stats    = GSON.fromJson(root.get("stats"),    TrackProfile.Stats.class);
            if (root.has("settings")) data.settings = GSON.fromJson(root.get("settings"), TrackProfile.Settings.class);

            return data;
        } catch (Exception e) {
            return null;
        }
    }

    // ── Import: apply to existing profile ────────────────────────────────────

    /**
     * Applies selected sections from import data to an existing loaded profile, then saves it.
     *
     * @param existingProfile the profile to modify (must already be loaded)
     * @param data            the import data
     * @param toImport        which sections to overwrite
     */
    public static void applyImport(TrackProfile existingProfile, ImportData data, ExportSections toImport)
            throws IOException {
        // Each selected section replaces the profile's field wholesale with the imported object; a
        // section that is unselected or absent from the file keeps its existing value.
        if (toImport.regions  && data.regions  != null) existingProfile.regions    = data.regions;
        if (toImport.runs     && data.runs     != null) existingProfile.profileRuns = data.runs;
        if (toImport.stats    && data.stats    != null) existingProfile.stats      = data.stats;
        if (toImport.settings && data.settings != null) existingProfile.settings   = data.settings;
        // The profile is saved even when no section changed, and saveProfile also passes the
        // updated profile to the editing state.
        ProfileManager.saveProfile(existingProfile);
    }

    /**
     * Creates a new profile from the selected sections of the imported data and saves it.
     *
     * @param data     the import data
     * @param toImport which sections to copy
     * @return the name of the created profile
     */
    public static String importAsNewProfile(ImportData data, ExportSections toImport) throws IOException {
        String baseName = data.profileName != null ? data.profileName : "Imported";
        String name = baseName;
        // File stems are cut at 128 characters, so a long name is shortened before its suffix to
        // keep each suffixed name on a file of its own.
        if (baseName.length() > 108) baseName = baseName.substring(0, 108);
        // Candidates run name, then name_imported, then name_imported_2, _3 and so on: if Track
        // and Track_imported both exist, the new profile is Track_imported_2. 108 characters plus
        // the 10 of "_imported_" leave ten characters for the number within 128.
        int suffix = 1;
        // profileExists compares sanitized file paths, so a name counts as taken when any profile
        // maps to the same file.
        while (ProfileManager.profileExists(name)) {
            name = baseName + "_imported" + (suffix > 1 ? "_" + suffix : "");
            suffix++;
        }
        // Sections not imported keep whatever the TrackProfile constructor gives them.
        TrackProfile newProfile = new TrackProfile(name);
        if (toImport.regions  && data.regions  != null) newProfile.regions  = data.regions;
        if (toImport.runs     && data.runs     != null) newProfile.profileRuns = data.runs;
        if (toImport.stats    && data.stats    != null) newProfile.stats    = data.stats;
        if (toImport.settings && data.settings != null) newProfile.settings = data.settings;
        ProfileManager.saveProfile(newProfile);
        return name;
    }

    // ── Listing ──────────────────────────────────────────────────────────────

    public static List<Path> listExportFiles() {
        List<Path> files = new ArrayList<>();
        try {
            Path dir = getExportsDir();
            try (var stream = Files.list(dir)) {
                // Only .json entries directly in the exports folder match, so the graphs subfolder
                // and its CSV files are left out; order is whatever the directory listing gives.
                stream.filter(p -> p.toString().endsWith(".json"))
                      .forEach(files::add);
            }
        } catch (IOException ignored) {}
        return files;
    }

    // ── Directory ────────────────────────────────────────────────────────────

    public static Path getExportsDir() throws IOException {
        // Created on demand, so callers get an existing folder or an IOException.
        Path dir = FabricLoader.getInstance().getGameDir()
                .resolve(MOD_FOLDER)
                .resolve(EXPORTS_FOLDER);
        if (!Files.exists(dir)) Files.createDirectories(dir);
        return dir;
    }

    // ── Data classes ─────────────────────────────────────────────────────────

    @Environment(EnvType.CLIENT)
    public static class ExportSections {
        /**
         * Every flag starts false, so a new instance selects nothing until flags are set or one of
         * the factories below is used.
         */
        public boolean regions  = false;
        public boolean runs     = false;
        public boolean stats    = false;
        public boolean settings = false;

        public static ExportSections all() {
            ExportSections s = new ExportSections();
            s.regions = s.runs = s.stats = s.settings = true;
            return s;
        }

        public static ExportSections regionsOnly() {
            ExportSections s = new ExportSections();
            s.regions = true;
            return s;
        }

        public static ExportSections statsOnly() {
            ExportSections s = new ExportSections();
            s.stats = true;
            return s;
        }
    }

    @Environment(EnvType.CLIENT)
    public static class ImportData {
        /**
         * Filled by readExportFile; profileName falls back to Unknown and exportVersion to 0 when
         * the file lacks them.
         */
        public String   profileName;
        public int      exportVersion;
        public boolean  hasRegions;
        public boolean  hasRuns;
        public boolean  hasStats;
        public boolean  hasSettings;

        /**
         * Null when the file has no such key; the apply methods assign these objects to the
         * profile as they are.
         */
        public TrackProfile.Regions        regions;
        public List<TrackProfile.ProfileRun> runs;
        public TrackProfile.Stats          stats;
        public TrackProfile.Settings       settings;
    }
}
