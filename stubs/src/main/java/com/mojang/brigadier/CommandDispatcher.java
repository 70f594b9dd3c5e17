// Stand-in for Brigadier's CommandDispatcher, written for this mod's build.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the command tree and runs input against it.
 *
 * <p>Input is read word by word, words being separated by single spaces. At each node a literal
 * child whose name equals the next word is taken, and only that one; if no literal matches, the
 * argument children are tried in the order they were added and the first that parses wins. A
 * greedy string argument takes the rest of the input, spaces included.
 */
public class CommandDispatcher<S> {

    private final RootCommandNode<S> root = new RootCommandNode<>();

    /**
     * Adds a top-level command. A command with the same name as one already registered is
     * merged into it, so both sets of subcommands work.
     *
     * @return the node now in the tree for this command
     */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        return (LiteralCommandNode<S>) root.addChild(command.build());
    }

    /**
     * Parses {@code input} (without a leading slash) and runs the command it reaches.
     *
     * @return what the command returned
     * @throws CommandSyntaxException if the input does not lead to a runnable command, or the
     *                                command itself throws it
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Match<S> match = parseChildren(root, reader, 0, new HashMap<>());
        return match.node().getCommand().run(new CommandContext<>(source, match.arguments()));
    }

    private record Match<S>(CommandNode<S> node, Map<String, Object> arguments) {
    }

    /** Called once {@code node} has been matched and the reader is just past its text. */
    private Match<S> resolve(CommandNode<S> node, StringReader reader, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (!reader.canRead()) {
            if (node.getCommand() == null) {
                throw new CommandSyntaxException("Incomplete command", reader.getString(), reader.getCursor());
            }
            return new Match<>(node, arguments);
        }
        if (reader.peek() != ' ') {
            throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                    reader.getString(), reader.getCursor());
        }
        return parseChildren(node, reader, reader.getCursor() + 1, arguments);
    }

    /** Matches the word starting at {@code start} against the children of {@code node}. */
    private Match<S> parseChildren(CommandNode<S> node, StringReader reader, int start,
                                   Map<String, Object> arguments) throws CommandSyntaxException {
        reader.setCursor(start);
        String word = reader.readWord();

        // This stub ignores node requirements. Brigadier skips children whose requires predicate
        // rejects the source.
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal && literal.getLiteral().equals(word)) {
                return resolve(child, reader, arguments);
            }
        }

        CommandSyntaxException failure = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof ArgumentCommandNode<S, ?> argument) {
                reader.setCursor(start);
                try {
                    Map<String, Object> withValue = new HashMap<>(arguments);
                    withValue.put(argument.getName(), argument.getType().parse(reader));
                    return resolve(child, reader, withValue);
                } catch (CommandSyntaxException e) {
                    // Keep the error that got furthest into the input.
                    if (failure == null || e.getCursor() > failure.getCursor()) {
                        failure = e;
                    }
                }
            }
        }
        if (failure != null) {
            throw failure;
        }

        String message;
        if (node == root && word.isEmpty()) {
            message = "Unknown or incomplete command, expected a command name";
        } else if (word.isEmpty()) {
            message = "Unexpected whitespace";
        } else if (node == root) {
            message = "Unknown command '" + word + "'";
        } else if (node.getChildren().isEmpty()) {
            message = "Unexpected trailing argument '" + word + "'";
        } else {
            message = "Unknown or incomplete command, unknown argument '" + word + "'";
        }
        throw new CommandSyntaxException(message, reader.getString(), start);
    }
}
