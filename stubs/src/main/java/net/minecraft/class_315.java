// Stand-in for Minecraft's GameOptions (class_315), written for this mod's build: only handed on to
// the controls screen.
package net.minecraft;

public class class_315 {
}
