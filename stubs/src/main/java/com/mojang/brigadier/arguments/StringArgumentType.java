// Stand-in for Brigadier's StringArgumentType, written for this mod's build.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

/**
 * A string argument. Only the greedy form is provided: it takes the whole rest of the input,
 * spaces included, exactly as typed.
 */
public class StringArgumentType implements ArgumentType<String> {

    private StringArgumentType() {
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) {
        return reader.readRemaining();
    }
}
