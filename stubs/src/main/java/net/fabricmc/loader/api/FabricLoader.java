// Stand-in for Fabric Loader's FabricLoader, written for this mod's build: the game directory is the
// `fabric.gameDir` system property, else the working directory.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return Path.of(System.getProperty("fabric.gameDir", "")).toAbsolutePath();
    }
}
