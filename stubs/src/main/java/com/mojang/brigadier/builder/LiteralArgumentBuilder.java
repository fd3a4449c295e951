// Host stand-in for the Brigadier API: builder of a literal node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.LiteralCommandNode;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    public LiteralArgumentBuilder(String literal) { this.literal = literal; }

    @Override protected LiteralArgumentBuilder<S> getThis() { return this; }

    @Override public LiteralCommandNode<S> hostBuild() { return hostAddChildren(new LiteralCommandNode<>(literal, requirement, command)); }
}
