// Stand-in for Brigadier's LiteralArgumentBuilder, written for this mod's build.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.LiteralCommandNode;

/**
 * Builds a node matched by one exact word.
 */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {

    private final String literal;

    private LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public String getLiteral() {
        return literal;
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public LiteralCommandNode<S> build() {
        return addArgumentsTo(new LiteralCommandNode<>(literal, getCommand()));
    }
}
