// Stand-in for Fabric Loader's EnvType, written for this mod's build.
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
