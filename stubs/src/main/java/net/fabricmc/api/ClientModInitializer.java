// Stand-in for Fabric Loader's ClientModInitializer, written for this mod's build: the `client`
// entrypoint.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
