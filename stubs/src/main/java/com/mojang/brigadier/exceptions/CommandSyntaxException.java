// Stand-in for Brigadier's CommandSyntaxException, written for this mod's build.
package com.mojang.brigadier.exceptions;

/**
 * Thrown when input cannot be parsed into a runnable command. When the input is known,
 * {@link #getMessage()} adds the position and the text leading up to it, e.g.
 * {@code Invalid integer 'abc' at position 21: ...checkpoint <--[HERE]}.
 */
public class CommandSyntaxException extends Exception {

    private static final long serialVersionUID = 1L;

    /** How much input before the cursor is shown in the message. */
    private static final int CONTEXT_AMOUNT = 10;

    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) {
            return rawMessage;
        }
        return rawMessage + " at position " + cursor + ": " + getContext();
    }

    /** Where in the input the error was found, or -1 if unknown. */
    public int getCursor() {
        return cursor;
    }

    private String getContext() {
        int end = Math.min(input.length(), cursor);
        StringBuilder sb = new StringBuilder();
        if (end > CONTEXT_AMOUNT) {
            sb.append("...");
        }
        sb.append(input, Math.max(0, end - CONTEXT_AMOUNT), end);
        sb.append("<--[HERE]");
        return sb.toString();
    }
}
