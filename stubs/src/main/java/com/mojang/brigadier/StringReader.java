// Stand-in for Brigadier's StringReader, written for this mod's build.
package com.mojang.brigadier;

/**
 * A cursor over the command input. Words end at a single space or at the end of the input.
 */
public class StringReader {

    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    /** The whole input, whatever the cursor position. */
    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    /** Reads up to (not including) the next space or the end of the input; may return "". */
    public String readWord() {
        int start = cursor;
        while (canRead() && peek() != ' ') {
            cursor++;
        }
        return string.substring(start, cursor);
    }

    /** Reads everything left, spaces included, exactly as typed. */
    public String readRemaining() {
        String rest = string.substring(cursor);
        cursor = string.length();
        return rest;
    }
}
