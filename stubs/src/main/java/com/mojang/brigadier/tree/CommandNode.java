// Stand-in for Brigadier's CommandNode, written for this mod's build.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A node in the command tree: a name, the command run when input ends here (or null), and
 * child nodes in the order they were added.
 */
public abstract class CommandNode<S> {

    private final List<CommandNode<S>> children = new ArrayList<>();
    private Command<S> command;

    protected CommandNode(Command<S> command) {
        this.command = command;
    }

    public abstract String getName();

    /** The command run when the input ends at this node, or null if it cannot end here. */
    public Command<S> getCommand() {
        return command;
    }

    public Collection<CommandNode<S>> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /**
     * Adds a child. If a child of the same kind and name is already present, the new node is
     * merged into it instead: its command (if any) replaces the old one and its children are
     * added to the existing child, merging recursively.
     *
     * @return the node that is now in the tree for that name
     */
    public CommandNode<S> addChild(CommandNode<S> node) {
        for (CommandNode<S> existing : children) {
            // Matches on class too; Brigadier matches by name alone and rejects root nodes.
            if (existing.getClass() == node.getClass() && existing.getName().equals(node.getName())) {
                if (node.getCommand() != null) {
                    existing.command = node.getCommand();
                }
                for (CommandNode<S> grandchild : node.getChildren()) {
                    existing.addChild(grandchild);
                }
                return existing;
            }
        }
        children.add(node);
        return node;
    }
}
