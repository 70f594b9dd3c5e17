// Stand-in for Minecraft's RenderLayer (class_1921), written for this mod's build: only the lines
// layer exists.
package net.minecraft;

public class class_1921 {
    private static final class_1921 LINES = new class_1921();

    public static class_1921 method_23594() {
        return LINES;
    }
}
