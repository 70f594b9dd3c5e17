// Stand-in for Brigadier's ArgumentCommandNode, written for this mod's build.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

/**
 * A node matched by a value its argument type can parse; the value is stored under the node's
 * name.
 */
public class ArgumentCommandNode<S, T> extends CommandNode<S> {

    private final String name;
    private final ArgumentType<T> type;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command) {
        super(command);
        this.name = name;
        this.type = type;
    }

    public ArgumentType<T> getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }
}
