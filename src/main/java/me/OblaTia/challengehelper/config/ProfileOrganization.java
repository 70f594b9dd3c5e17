package me.OblaTia.challengehelper.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Persists the organizational structure of profile cards (folders, ordering).
 * Lives at: &lt;game dir&gt;/challengehelper/organization.json
 */
@Environment(EnvType.CLIENT)
public class ProfileOrganization {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String MOD_FOLDER = "challengehelper";
    private static final String FILE_NAME = "organization.json";

    private static ProfileOrganization instance;

    public static ProfileOrganization get() {
        if (instance == null) instance = load();
        return instance;
    }

    /** Force reload from disk. */
    public static void reload() { instance = load(); }

    // ── Fields ──────────────────────────────────────────────────────────────

    /** Ordered list of profile names shown directly on the main page (outside folders). */
    @SerializedName("mainPageOrder") public List<String> mainPageOrder = new ArrayList<>();

    /** Ordered list of folder IDs. */
    @SerializedName("folderOrder") public List<String> folderOrder = new ArrayList<>();

    /** Folder definitions keyed by folder ID. */
    @SerializedName("folders") public Map<String, Folder> folders = new LinkedHashMap<>();

    // ── Folder class ────────────────────────────────────────────────────────

    @Environment(EnvType.CLIENT)
    public static class Folder {
        @SerializedName("id") public String id;
        @SerializedName("name") public String name;
        @SerializedName("color") public String color; // hex color like "#AAAAAA"
        @SerializedName("pinned") public boolean pinned; // whether the folder is pinned
        @SerializedName("profiles") public List<String> profiles; // ordered list of profile names in this folder

        public Folder(String id, String name) {
            this.id = id;
            this.name = name;
            this.color = "#AAAAAA";
            this.pinned = false;
            this.profiles = new ArrayList<>();
        }
    }

    // ── Folder CRUD ─────────────────────────────────────────────────────────

    public Folder createFolder(String name, String color) {
        // Only the first 8 hex characters of a random UUID are kept, so a collision with an
        // existing id is unlikely but not checked; put would replace that folder.
        String id = UUID.randomUUID().toString().substring(0, 8);
        Folder f = new Folder(id, name);
        f.color = color != null ? color : "#AAAAAA";
        folders.put(id, f);
        folderOrder.add(id);
        save();
        return f;
    }

    public void deleteFolder(String folderId, boolean deleteProfiles) {
        Folder f = folders.get(folderId);
        if (f == null) return;
        // With deleteProfiles set, the folder's profiles are dropped from the organization
        // entirely until syncWithDisk or ensureProfileExists puts them back on the main page.
        if (!deleteProfiles) {
            // Move profiles back to main page
            for (String pName : f.profiles) {
                // Profiles are appended after the existing main page order, keeping the folder's
                // own order and skipping ones already there.
                if (!mainPageOrder.contains(pName)) mainPageOrder.add(pName);
            }
        }
        folders.remove(folderId);
        folderOrder.remove(folderId);
        save();
    }

    public void renameFolder(String folderId, String newName) {
        Folder f = folders.get(folderId);
        if (f != null) { f.name = newName; save(); }
    }

    public void setFolderColor(String folderId, String color) {
        Folder f = folders.get(folderId);
        if (f != null) { f.color = color; save(); }
    }

    public void toggleFolderPin(String folderId) {
        Folder f = folders.get(folderId);
        if (f != null) { f.pinned = !f.pinned; save(); }
    }

    // ── Profile placement ───────────────────────────────────────────────────

    /** Find which folder (if any) contains this profile. Returns null if on main page. */
    public Folder getFolderForProfile(String profileName) {
        for (Folder f : folders.values()) {
            if (f.profiles.contains(profileName)) return f;
        }
        return null;
    }

    public void moveProfileToFolder(String profileName, String folderId) {
        // Removal first keeps a profile in at most one place; if the folder id is unknown the
        // profile ends up nowhere and is only restored by a later sync.
        removeProfileFromAll(profileName);
        Folder f = folders.get(folderId);
        if (f != null && !f.profiles.contains(profileName)) {
            f.profiles.add(profileName);
        }
        save();
    }

    public void moveProfileToMainPage(String profileName) {
        removeProfileFromAll(profileName);
        if (!mainPageOrder.contains(profileName)) mainPageOrder.add(profileName);
        save();
    }

    /**
     * Does not save, so callers other than the ones here must save themselves.
     */
    public void removeProfileFromAll(String profileName) {
        mainPageOrder.remove(profileName);
        for (Folder f : folders.values()) {
            f.profiles.remove(profileName);
        }
    }

    /** Called when a profile is deleted — cleans up from organization. */
    public void onProfileDeleted(String profileName) {
        removeProfileFromAll(profileName);
        save();
    }

    /** Called when a profile is renamed — updates references. */
    public void onProfileRenamed(String oldName, String newName) {
        // Update main page
        int idx = mainPageOrder.indexOf(oldName);
        // Replaces in place so the renamed profile keeps its position; indexOf only finds the
        // first copy.
        if (idx >= 0) mainPageOrder.set(idx, newName);
        // Update folders
        for (Folder f : folders.values()) {
            int fi = f.profiles.indexOf(oldName);
            if (fi >= 0) f.profiles.set(fi, newName);
        }
        save();
    }

    /** Ensure a profile exists in the organization; adds it to the main page if it is in no folder. */
    public void ensureProfileExists(String profileName) {
        // Does not save; the change is persisted by the next call that does.
        if (getFolderForProfile(profileName) != null) return;
        if (!mainPageOrder.contains(profileName)) {
            mainPageOrder.add(profileName);
        }
    }

    // ── Ordering ────────────────────────────────────────────────────────────

    public void reorderMainProfile(String profileName, int newIndex) {
        // Removing first means the index refers to the list without the moved entry: moving item 0
        // of [a,b,c] to index 2 gives [b,c,a]. Out-of-range indices are clamped, so -1 puts it
        // first and 99 last.
        mainPageOrder.remove(profileName);
        newIndex = Math.max(0, Math.min(newIndex, mainPageOrder.size()));
        mainPageOrder.add(newIndex, profileName);
        save();
    }

    public void reorderFolder(String folderId, int newIndex) {
        folderOrder.remove(folderId);
        newIndex = Math.max(0, Math.min(newIndex, folderOrder.size()));
        folderOrder.add(newIndex, folderId);
        save();
    }

    public void reorderInFolder(String folderId, String profileName, int newIndex) {
        Folder f = folders.get(folderId);
        if (f == null) return;
        // Also inserts a profile that was not in this folder, without removing it from other
        // places.
        f.profiles.remove(profileName);
        newIndex = Math.max(0, Math.min(newIndex, f.profiles.size()));
        f.profiles.add(newIndex, profileName);
        save();
    }

    // ── Sync with disk ──────────────────────────────────────────────────────

    /**
     * Syncs the organization with the actual profile names on disk.
     * Adds any new profiles (from disk) to the main page, and removes
     * any profiles from the organization that no longer exist on disk.
     */
    public void syncWithDisk(List<String> existingProfileNames) {
        // A set makes each membership test in the removals constant time instead of scanning the
        // list.
        Set<String> existing = new HashSet<>(existingProfileNames);

        // Remove profiles that no longer exist
        mainPageOrder.removeIf(n -> !existing.contains(n));
        for (Folder f : folders.values()) {
            f.profiles.removeIf(n -> !existing.contains(n));
        }

        // Add new profiles not yet in organization
        for (String name : existingProfileNames) {
            // Removal runs before this, so folder contents already reflect disk when deciding
            // whether a profile is unplaced; new names keep the order of the given list.
            if (!mainPageOrder.contains(name) && getFolderForProfile(name) == null) {
                mainPageOrder.add(name);
            }
        }

        // Clean up orphan entries in folderOrder
        folderOrder.removeIf(id -> !folders.containsKey(id));
        // Add any folders that exist in map but not in order list
        for (String id : folders.keySet()) {
            if (!folderOrder.contains(id)) folderOrder.add(id);
        }

        save();
    }

    // ── Disk I/O ────────────────────────────────────────────────────────────

    private static Path getPath() throws IOException {
        Path dir = FabricLoader.getInstance().getGameDir().resolve(MOD_FOLDER);
        if (!Files.exists(dir)) Files.createDirectories(dir);
        return dir.resolve(FILE_NAME);
    }

    private static ProfileOrganization load() {
        try {
            Path path = getPath();
            if (Files.exists(path)) {
                ProfileOrganization loaded = GSON.fromJson(Files.readString(path, StandardCharsets.UTF_8), ProfileOrganization.class);
                if (loaded != null) {
                    // Lists and the map may be null when absent from the file, so they are rebuilt
                    // empty; folder profiles lists are not checked here.
                    if (loaded.mainPageOrder == null) loaded.mainPageOrder = new ArrayList<>();
                    if (loaded.folderOrder == null) loaded.folderOrder = new ArrayList<>();
                    if (loaded.folders == null) loaded.folders = new LinkedHashMap<>();
                    return loaded;
                }
            }
        } catch (IOException | JsonParseException ignored) {}
        return new ProfileOrganization();
    }

    public void save() {
        try {
            Files.writeString(getPath(), GSON.toJson(this), StandardCharsets.UTF_8);
        } catch (IOException ignored) {}
    }
}
