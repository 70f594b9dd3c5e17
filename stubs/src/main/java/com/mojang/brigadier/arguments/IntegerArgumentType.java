// Stand-in for Brigadier's IntegerArgumentType, written for this mod's build.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * An int argument read from one word, with a lower bound.
 */
public class IntegerArgumentType implements ArgumentType<Integer> {

    private final int minimum;

    private IntegerArgumentType(int minimum) {
        this.minimum = minimum;
    }

    public static IntegerArgumentType integer(int min) {
        return new IntegerArgumentType(min);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Reads up to a space; Brigadier reads only digits, '-' and '.'.
        String word = reader.readWord();
        // Errors point at the start of the argument, not past it.
        if (word.isEmpty()) {
            throw new CommandSyntaxException("Expected integer", reader.getString(), start);
        }
        int value;
        try {
            value = Integer.parseInt(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid integer '" + word + "'", reader.getString(), start);
        }
        if (value < minimum) {
            throw new CommandSyntaxException(
                    "Integer must not be less than " + minimum + ", found " + value,
                    reader.getString(), start);
        }
        return value;
    }
}
