// Stand-in for Brigadier's Command, written for this mod's build.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * The code run when a command is executed. The returned int is handed back by
 * {@link CommandDispatcher#execute}; by convention 1 means success and 0 failure.
 */
@FunctionalInterface
public interface Command<S> {

    /**
     * Brigadier's SINGLE_SUCCESS constant is absent here.
     */
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
