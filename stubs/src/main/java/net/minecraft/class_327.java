// Stand-in for Minecraft's TextRenderer (class_327), written for this mod's build: a fixed-width
// font, 6 px a character and 9 px high; a section-sign code (§x) takes no width.
package net.minecraft;

public class class_327 {
    public final int field_2000 = 9;

    public int method_1727(String text) {
        int chars = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '§') { i++; continue; }
            chars++;
        }
        // Every character is 6 px wide here, while the game's font gives each glyph its own width.
        return chars * 6;
    }
}
