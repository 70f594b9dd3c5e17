/*
 * Keeps the client's options (active profile name, panel background flag and three default region
 * sizes) in one shared instance backed by pretty-printed JSON at challengehelper/config.json under
 * the game directory. get() loads on first use and caches the result, while reload() replaces it
 * with a fresh read. A missing, empty or malformed file gives defaults, and save() rewrites the
 * whole file.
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

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public class ModConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String MOD_FOLDER = "challengehelper";
    private static final String CONFIG_FILE = "config.json";

    /**
     * Null until the first get() or reload(); references taken before reload() keep pointing at
     * the old object.
     */
    private static ModConfig instance;

    public static ModConfig get() {
        if (instance == null) instance = load();
        return instance;
    }

    /** Force reload from disk. */
    public static void reload() { instance = load(); }

    /** Field order: pretty-printed JSON follows this order. */
    @SerializedName("activeProfile") public String activeProfile = null;

    /** Whether panel backgrounds are drawn solid. */
    @SerializedName("solidPanelBackgrounds") public boolean solidPanelBackgrounds = false;

    /** Default checkpoint region size */
    @SerializedName("checkpointRegionSize") public RegionSize checkpointRegionSize = new RegionSize(3, 3, 3);

    /** Default start region size */
    @SerializedName("startRegionSize") public RegionSize startRegionSize = new RegionSize(3, 3, 3);

    /** Default finish region size */
    @SerializedName("finishRegionSize") public RegionSize finishRegionSize = new RegionSize(3, 3, 3);

    @Environment(EnvType.CLIENT)
    public static class RegionSize {
        @SerializedName("x") public int x;
        @SerializedName("y") public int y;
        @SerializedName("z") public int z;

        public RegionSize(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

        /**
         * Joins the three axes with "x", so (3, 3, 3) gives "3x3x3".
         */
        public String display() { return x + "x" + y + "x" + z; }
    }

    /**
     * Persists at once, so every profile switch rewrites the file.
     */
    public void setActiveProfile(String trackName) {
        this.activeProfile = trackName;
        save();
    }

    public boolean isActiveProfile(String trackName) {
        // A null argument gives false even when no profile is active, since both sides being null
        // never counts as a match.
        return trackName != null && trackName.equals(activeProfile);
    }

    private static Path getConfigPath() throws IOException {
        Path dir = FabricLoader.getInstance().getGameDir().resolve(MOD_FOLDER);
        // Creates the folder before any read or write, so save() can write into it on first run.
        if (!Files.exists(dir)) Files.createDirectories(dir);
        return dir.resolve(CONFIG_FILE);
    }

    private static ModConfig load() {
        try {
            Path path = getConfigPath();
            if (Files.exists(path)) {
                // A region size written as JSON null arrives here as null and is replaced with the
                // 3x3x3 default below.
                ModConfig loaded = GSON.fromJson(Files.readString(path, StandardCharsets.UTF_8), ModConfig.class);
                // Gson returns null for an empty file, which falls through to defaults.
                if (loaded != null) {
                    if (loaded.checkpointRegionSize == null) loaded.checkpointRegionSize = new RegionSize(3, 3, 3);
                    if (loaded.startRegionSize     == null) loaded.startRegionSize     = new RegionSize(3, 3, 3);
                    if (loaded.finishRegionSize    == null) loaded.finishRegionSize    = new RegionSize(3, 3, 3);
                    return loaded;
                }
            }
        } catch (IOException | JsonParseException ignored) {}
        // Defaults are not written here; the file appears only after a later save().
        return new ModConfig();
    }

    public void save() {
        try {
            // A failed write is ignored, so the in-memory values and the file can differ until the
            // next successful save.
            Files.writeString(getConfigPath(), GSON.toJson(this), StandardCharsets.UTF_8);
        } catch (IOException ignored) {}
    }
}
