// Stand-in for Brigadier's CommandContext, written for this mod's build.
package com.mojang.brigadier.context;

import java.util.Map;

/**
 * What a running command sees: the source that sent it and the argument values parsed on the
 * way to it, by argument name.
 */
public class CommandContext<S> {

    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = Map.copyOf(arguments);
    }

    public S getSource() {
        return source;
    }

    /**
     * Returns the parsed value of the named argument.
     *
     * @throws IllegalArgumentException if no argument has that name on the path that was run, or
     *                                  its value is not of the given class
     */
    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        if (!clazz.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as "
                    + value.getClass().getSimpleName() + ", not " + clazz.getSimpleName());
        }
        return clazz.cast(value);
    }
}
