// Stand-in for Minecraft's InputUtil (class_3675), written for this mod's build: which keys are held
// down; the host sets them with hold.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_3675 {
    private static final Set<Integer> held = new HashSet<>();

    /** InputUtil.Type */
    public enum class_307 { field_1668 }

    public static boolean method_15987(long handle, int code) {
        // The window handle is ignored; the game asks GLFW for the key's state.
        return held.contains(code);
    }

    public static void hold(int code, boolean down) {
        if (down) held.add(code); else held.remove(code);
    }
}
