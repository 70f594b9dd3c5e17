// Stand-in for Brigadier's ArgumentType, written for this mod's build.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Parses one argument value from the input, starting at the reader's cursor and leaving the
 * cursor just after what it consumed.
 */
public interface ArgumentType<T> {

    T parse(StringReader reader) throws CommandSyntaxException;
}
