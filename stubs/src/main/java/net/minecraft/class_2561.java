// Stand-in for Minecraft's Text (class_2561), written for this mod's build.
package net.minecraft;

public interface class_2561 {
    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    /** The plain text, siblings included, with no styling. */
    String getString();
}
