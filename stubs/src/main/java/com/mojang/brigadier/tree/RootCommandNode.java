// Stand-in for Brigadier's RootCommandNode, written for this mod's build.
package com.mojang.brigadier.tree;

/**
 * The unnamed top of a dispatcher's tree; its children are the top-level commands.
 */
public class RootCommandNode<S> extends CommandNode<S> {

    public RootCommandNode() {
        super(null);
    }

    @Override
    public String getName() {
        return "";
    }
}
