// Stand-in for Minecraft's Style (class_2583), written for this mod's build: an immutable set of
// text attributes; each with... returns a changed copy.
package net.minecraft;

public final class class_2583 {
    public static final class_2583 EMPTY = new class_2583(null, false, false, false);

    private final Integer color;
    private final boolean bold;
    private final boolean italic;
    private final boolean underline;

    private class_2583(Integer color, boolean bold, boolean italic, boolean underline) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
    }

    public class_2583 method_36139(int rgb) { return new class_2583(rgb, bold, italic, underline); }
    public class_2583 method_10982(Boolean value) { return new class_2583(color, value, italic, underline); }
    public class_2583 method_10978(Boolean value) { return new class_2583(color, bold, value, underline); }
    public class_2583 method_30938(Boolean value) { return new class_2583(color, bold, italic, value); }

}
