// Stand-in for Minecraft's BoatEntity (class_1690), written for this mod's build.
package net.minecraft;

public class class_1690 extends class_10255 {
}
