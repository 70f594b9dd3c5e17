// Stand-in for Minecraft's Window (class_1041), written for this mod's build: a fixed 640x360
// scaled window with a handle for key look-ups.
package net.minecraft;

public class class_1041 {
    public int method_4486() { return 640; }
    public int method_4502() { return 360; }
    public long method_4490() { return 1L; }
}
