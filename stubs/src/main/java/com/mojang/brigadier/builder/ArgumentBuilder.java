// Stand-in for Brigadier's ArgumentBuilder, written for this mod's build.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a command node fluently. T is the concrete builder type, so {@code then} and
 * {@code executes} can be chained in any order.
 */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {

    private final List<CommandNode<S>> arguments = new ArrayList<>();
    private Command<S> command;

    /** Adds a child; the child builder is built now, so later changes to it are not seen. */
    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument.build());
        return getThis();
    }

    /** Sets the command run when the input ends at this node. */
    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public Command<S> getCommand() {
        return command;
    }

    protected abstract T getThis();

    public abstract CommandNode<S> build();

    /** Adds the children gathered by {@link #then} to a freshly built node. */
    protected <N extends CommandNode<S>> N addArgumentsTo(N node) {
        for (CommandNode<S> argument : arguments) {
            node.addChild(argument);
        }
        return node;
    }
}
