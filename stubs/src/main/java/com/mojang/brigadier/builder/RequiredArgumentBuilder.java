// Host stand-in for the Brigadier API: builder of an argument node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.ArgumentCommandNode;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    public RequiredArgumentBuilder(String name, ArgumentType<T> type) { this.name = name; this.type = type; }

    @Override protected RequiredArgumentBuilder<S, T> getThis() { return this; }

    /**
     * Drops the provider, whereas Brigadier keeps it on the built node for tab completion.
     */
    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider) { return this; }

    @Override public ArgumentCommandNode<S, T> hostBuild() { return hostAddChildren(new ArgumentCommandNode<>(name, type, requirement, command)); }
}
