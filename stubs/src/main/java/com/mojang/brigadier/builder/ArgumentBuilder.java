// Host stand-in for the Brigadier API: common part of the node builders.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    protected Command<S> command;
    protected Predicate<S> requirement = s -> true;

    protected abstract T getThis();

    /**
     * Only queues the child builder, which is built later in hostAddChildren, so changes made to
     * it after this call still apply; Brigadier's then builds the child at once.
     */
    public T then(ArgumentBuilder<S, ?> child) { children.add(child); return getThis(); }

    public T executes(Command<S> command) { this.command = command; return getThis(); }

    public T requires(Predicate<S> requirement) { this.requirement = requirement; return getThis(); }

    public abstract CommandNode<S> hostBuild();

    protected <N extends CommandNode<S>> N hostAddChildren(N node) {
        for (ArgumentBuilder<S, ?> c : children) node.hostAddChild(c.hostBuild());
        return node;
    }
}
