// Stand-in for Minecraft's RenderTickCounter (class_9779), written for this mod's build: handed to
// HUD callbacks and not used by the mod.
package net.minecraft;

public class class_9779 {
}
