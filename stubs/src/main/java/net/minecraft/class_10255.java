// Stand-in for Minecraft's AbstractBoatEntity (class_10255), written for this mod's build.
package net.minecraft;

public class class_10255 extends class_1297 {
}
