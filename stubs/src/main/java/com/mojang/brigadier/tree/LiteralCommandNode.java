// Stand-in for Brigadier's LiteralCommandNode, written for this mod's build.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

/**
 * A node matched by one exact word of input.
 */
public class LiteralCommandNode<S> extends CommandNode<S> {

    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command) {
        super(command);
        this.literal = literal;
    }

    public String getLiteral() {
        return literal;
    }

    @Override
    public String getName() {
        return literal;
    }
}
