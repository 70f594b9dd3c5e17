// Stand-in for Fabric API's DataGeneratorEntrypoint, written for this mod's build: the
// `fabric-datagen` entrypoint.
package net.fabricmc.fabric.api.datagen.v1;

public interface DataGeneratorEntrypoint {
    void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator);
}
