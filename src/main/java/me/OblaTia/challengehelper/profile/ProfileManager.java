/*
 * Stores each track profile as one JSON file in the game directory's challengehelper/profiles
 * folder, with create, load, save, rename, delete and existence checks over those files. Every
 * operation reaches its file through getProfilePath, which turns the track name into a file stem
 * with sanitizeFilename, so names that sanitize alike share one file. Loading and saving are timed
 * through DebugMetrics, and each save is also passed to EditingState. Most public methods turn I/O
 * failures into false, empty lists or result objects carrying a message; loadProfile, saveProfile
 * and the two path helpers throw IOException instead.
 */
package me.OblaTia.challengehelper.profile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import me.OblaTia.challengehelper.debug.DebugMetrics;
import me.OblaTia.challengehelper.editing.EditingState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public class ProfileManager {

    private static final String MOD_FOLDER      = "challengehelper";
    private static final String PROFILES_FOLDER = "profiles";

    // ── Directory helpers ────────────────────────────────────────────────────

    public static Path getProfilesDir() throws IOException {
        Path dir = FabricLoader.getInstance().getGameDir()
                .resolve(MOD_FOLDER)
                .resolve(PROFILES_FOLDER);
        // Creates both challengehelper and profiles as needed, so every path helper works on a
        // fresh game directory.
        if (!Files.exists(dir)) {
            Files.createDirectories(dir);
        }
        return dir;
    }

    public static Path getProfilePath(String trackName) throws IOException {
        // Two names that sanitize alike, such as a/b and a:b (both a_b), resolve to the same file.
        return getProfilesDir().resolve(sanitizeFilename(trackName) + ".json");
    }

    // ── CRUD ─────────────────────────────────────────────────────────────────

    /**
     * Deletes the profile file for the given track name.
     *
     * @return true if the file was deleted, false if it did not exist
     */
    public static boolean deleteProfile(String trackName) {
        try {
            Path path = getProfilePath(trackName);
            // A missing file gives false, but so does a failure to build the path, so false alone
            // doesn't say which happened.
            return Files.deleteIfExists(path);
        } catch (IOException e) {
            return false;
        }
    }

    public static RenameResult renameProfile(String oldName, String newName) {
        if (newName == null || newName.isBlank()) {
            return RenameResult.error("New name cannot be empty.");
        }
        try {
            Path oldPath = getProfilePath(oldName);
            if (!Files.exists(oldPath)) {
                return RenameResult.error("Profile \"" + oldName + "\" not found.");
            }
            Path newPath = getProfilePath(newName);
            // Names that differ but map to the same file pass this check, and the rename then
            // rewrites that one file with the new name.
            if (Files.exists(newPath) && !oldPath.equals(newPath)) {
                return RenameResult.error("A profile named \"" + newName + "\" already exists.");
            }
            // Load, update name, save to new path, delete old file
            String json = Files.readString(oldPath, StandardCharsets.UTF_8);
            TrackProfile profile = TrackProfile.fromJson(json);
            if (profile == null) {
                return RenameResult.error("Failed to parse profile JSON.");
            }
            profile.trackName = newName;
            // The new file is written before the old one is removed, so a failed write leaves the
            // original profile in place.
            Files.writeString(newPath, profile.toJson(), StandardCharsets.UTF_8);
            // Skipped when both names share a file, since deleting would remove the profile just
            // written.
            if (!oldPath.equals(newPath)) {
                Files.deleteIfExists(oldPath);
            }
            return RenameResult.success(newPath);
        } catch (IOException e) {
            // The exception's own message becomes the error text shown to the caller.
            return RenameResult.error(e.getMessage());
        }
    }

    @Environment(EnvType.CLIENT)
    public static class RenameResult {
        @Environment(EnvType.CLIENT)
        public enum Status { SUCCESS, ERROR }
        /**
         * On success path is set and errorMessage is null; on error it is the other way round.
         */
        public final Status status;
        public final Path path;
        public final String errorMessage;

        private RenameResult(Status status, Path path, String errorMessage) {
            this.status = status; this.path = path; this.errorMessage = errorMessage;
        }
        public static RenameResult success(Path p) { return new RenameResult(Status.SUCCESS, p, null); }
        public static RenameResult error(String msg) { return new RenameResult(Status.ERROR, null, msg); }
        public boolean isSuccess() { return status == Status.SUCCESS; }
    }

    /**
     * Creates a new empty profile file on disk.
     *
     * @return CreateResult describing success / already exists / error
     */
    public static CreateResult createProfile(String trackName) {
        try {
            Path profilePath = getProfilePath(trackName);
            // An existing file is never overwritten; the result still carries its path.
            if (Files.exists(profilePath)) {
                return CreateResult.alreadyExists(profilePath);
            }
            TrackProfile profile = new TrackProfile(trackName);
            Files.writeString(profilePath, profile.toJson(), StandardCharsets.UTF_8);
            return CreateResult.success(profilePath);
        } catch (IOException e) {
            return CreateResult.error(e.getMessage());
        }
    }

    /**
     * Loads all profile files from the profiles directory.
     */
    public static List<TrackProfile> loadAllProfiles() {
        List<TrackProfile> profiles = new ArrayList<>();
        try {
            Path dir = getProfilesDir();
            try (Stream<Path> files = Files.list(dir)) {
                // Reads each .json file in the folder; files that throw IOException on reading,
                // parse to null or have no trackName are skipped without notice.
                files.filter(p -> p.toString().endsWith(".json"))
                     .forEach(p -> {
                         try {
                             String json = Files.readString(p, StandardCharsets.UTF_8);
                             TrackProfile profile = TrackProfile.fromJson(json);
                             if (profile != null && profile.trackName != null) {
                                 profiles.add(profile);
                             }
                         } catch (IOException ignored) {
                         }
                     });
            }
        } catch (IOException ignored) {
        }
        return profiles;
    }

    /**
     * Loads a specific profile by track name.
     */
    public static TrackProfile loadProfile(String trackName) throws IOException {
        Path profilePath = getProfilePath(trackName);
        // A missing profile gives null, not an exception; read errors still throw.
        if (!Files.exists(profilePath)) {
            return null;
        }
        // The timer covers both reading and parsing the file.
        long start = DebugMetrics.get().startTimer();
        String json = Files.readString(profilePath, StandardCharsets.UTF_8);
        TrackProfile profile = TrackProfile.fromJson(json);
        DebugMetrics.get().endJsonLoad(start);
        return profile;
    }

    /**
     * Saves a profile to disk.
     * When it is the track being edited, in-world editing goes on from this copy.
     */
    public static void saveProfile(TrackProfile profile) throws IOException {
        Path profilePath = getProfilePath(profile.trackName);
        long start = DebugMetrics.get().startTimer();
        Files.writeString(profilePath, profile.toJson(), StandardCharsets.UTF_8);
        DebugMetrics.get().endJsonSave(start);
        // Reached only after the write succeeded, since an exception from writeString skips it;
        // EditingState receives this same object.
        EditingState.get().onProfileSaved(profile);
    }

    /**
     * Checks if a profile already exists for the given track name.
     */
    public static boolean profileExists(String trackName) {
        try {
            // A failure to create the profiles folder is reported as the profile not existing.
            return Files.exists(getProfilePath(trackName));
        } catch (IOException e) {
            return false;
        }
    }

    // ── Filename sanitisation ────────────────────────────────────────────────

    /**
     * Converts a track name into a safe filename stem.
     */
    public static String sanitizeFilename(String name) {
        if (name == null || name.isBlank()) {
            return "unnamed_profile";
        }
        // First the characters \ / : * ? " < > | become _, then control characters are removed,
        // whitespace is trimmed, and leading and trailing dots and spaces are cut. For example, "
        // ..My:Track. " becomes "My_Track".
        String sanitized = name
                .replaceAll("[\\\\/:*?\"<>|]", "_")
                .replaceAll("[\\x00-\\x1F]", "")
                .trim()
                .replaceAll("^[. ]+|[. ]+$", "");

        // A name made only of dots, spaces or control characters, such as "...", ends up empty and
        // falls back here.
        if (sanitized.isEmpty()) {
            sanitized = "unnamed_profile";
        }
        // Cut to 128 chars, so names that share their first 128 characters also share one file.
        if (sanitized.length() > 128) {
            sanitized = sanitized.substring(0, 128);
        }
        return sanitized;
    }

    // ── Inner class ──────────────────────────────────────────────────────────

    @Environment(EnvType.CLIENT)
    public static class CreateResult {
        @Environment(EnvType.CLIENT)
        public enum Status { SUCCESS, ALREADY_EXISTS, ERROR }

        /**
         * Which fields are set depends on status: path for SUCCESS and ALREADY_EXISTS,
         * errorMessage only for ERROR.
         */
        public final Status status;
        public final Path   path;
        public final String errorMessage;

        private CreateResult(Status status, Path path, String errorMessage) {
            this.status       = status;
            this.path         = path;
            this.errorMessage = errorMessage;
        }

        public static CreateResult success(Path path) {
            return new CreateResult(Status.SUCCESS, path, null);
        }

        public static CreateResult alreadyExists(Path path) {
            return new CreateResult(Status.ALREADY_EXISTS, path, null);
        }

        public static CreateResult error(String message) {
            return new CreateResult(Status.ERROR, null, message);
        }

        public boolean isSuccess()       { return status == Status.SUCCESS; }
        public boolean isAlreadyExists() { return status == Status.ALREADY_EXISTS; }
        public boolean isError()         { return status == Status.ERROR; }
    }
}
