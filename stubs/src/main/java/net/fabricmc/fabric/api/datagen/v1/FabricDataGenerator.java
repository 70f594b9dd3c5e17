// Stand-in for Fabric API's FabricDataGenerator, written for this mod's build: keeps the packs it
// creates; a pack holds no providers here, so it generates nothing.
package net.fabricmc.fabric.api.datagen.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FabricDataGenerator {
    private final List<Pack> packs = new ArrayList<>();

    public Pack createPack() {
        Pack pack = new Pack();
        packs.add(pack);
        return pack;
    }

    public List<Pack> packs() {
        return Collections.unmodifiableList(packs);
    }

    public static class Pack {
    }
}
