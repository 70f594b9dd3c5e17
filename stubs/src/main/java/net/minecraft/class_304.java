// Stand-in for Minecraft's KeyBinding (class_304), written for this mod's build: presses are
// counted and taken one at a time by wasPressed.
package net.minecraft;

public class class_304 {
    private final int code;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        // Only the code is kept, unlike in Minecraft.
        this.code = code;
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** The bound key's name: letters and digits by themselves, other keys by their code. */
    public class_2561 method_16007() {
        boolean printable = (code >= 'A' && code <= 'Z') || (code >= '0' && code <= '9');
        return class_2561.method_43470(printable ? String.valueOf((char) code) : "Key " + code);
    }

    public void press() { timesPressed++; }

    public int getCode() { return code; }
}
