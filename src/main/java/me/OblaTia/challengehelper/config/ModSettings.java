/*
 * Persists the set of pinned profile names in challengehelper/settings.json under the game
 * directory through one lazily loaded shared instance. pin, unpin and togglePin change the set and
 * save right away. A missing, empty or malformed file gives an empty set. Unlike the other config
 * classes here, there is no reload, so the cached instance lives until the game exits.
 */
package me.OblaTia.challengehelper.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Persists pinned profiles.
 * Lives at: &lt;game dir&gt;/challengehelper/settings.json
 */
@Environment(EnvType.CLIENT)
public class ModSettings {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String MOD_FOLDER = "challengehelper";
    private static final String SETTINGS_FILE = "settings.json";

    private static ModSettings instance;

    public static ModSettings get() {
        if (instance == null) instance = load();
        return instance;
    }

    // ── Pinned tracks ───────────────────────────────────────────────────────

    @SerializedName("pinnedProfiles") public Set<String> pinnedProfiles = new HashSet<>();

    // ── Helpers ─────────────────────────────────────────────────────────────

    public boolean isPinned(String trackName) { return pinnedProfiles.contains(trackName); }

    /**
     * Adding a name already present leaves the set unchanged but still rewrites the file.
     */
    public void pin(String trackName)   { pinnedProfiles.add(trackName);    save(); }
    public void unpin(String trackName) { pinnedProfiles.remove(trackName); save(); }
    /**
     * For a name in the set this removes it, otherwise adds it; calling it twice restores the
     * starting state.
     */
    public void togglePin(String trackName) {
        if (isPinned(trackName)) unpin(trackName);
        else pin(trackName);
    }

    // ── Disk I/O ────────────────────────────────────────────────────────────

    private static Path getSettingsPath() throws IOException {
        Path dir = FabricLoader.getInstance().getGameDir().resolve(MOD_FOLDER);
        // Creating the folder first lets save() succeed on a fresh game directory.
        if (!Files.exists(dir)) Files.createDirectories(dir);
        return dir.resolve(SETTINGS_FILE);
    }

    private static ModSettings load() {
        try {
            Path path = getSettingsPath();
            if (Files.exists(path)) {
                String json = Files.readString(path, StandardCharsets.UTF_8);
                ModSettings loaded = GSON.fromJson(json, ModSettings.class);
                // Gson returns null for an empty file, which falls through to defaults.
                if (loaded != null) return loaded;
            }
        } catch (IOException | JsonParseException ignored) {}
        // The empty default is kept in memory only; nothing is written until a pin change.
        return new ModSettings();
    }

    public void save() {
        try {
            // Write failures are swallowed, so a pin change may live only in memory.
            Files.writeString(getSettingsPath(), GSON.toJson(this), StandardCharsets.UTF_8);
        } catch (IOException ignored) {}
    }
}
