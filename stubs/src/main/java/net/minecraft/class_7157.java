// Stand-in for Minecraft's CommandRegistryAccess (class_7157), written for this mod's build: handed
// to command registration and not used by the mod.
package net.minecraft;

public class class_7157 {
}
