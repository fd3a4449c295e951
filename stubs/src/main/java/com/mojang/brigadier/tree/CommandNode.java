// Host stand-in for the Brigadier API: a node of the command tree (requirement, action, children by name).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.HostReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final String name;
    private final Predicate<S> requirement;
    private Command<S> command;

    protected CommandNode(String name, Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.requirement = requirement;
        this.command = command;
    }

    public String hostName() { return name; }

    public Command<S> hostCommand() { return command; }

    public boolean hostCanUse(S source) { return requirement.test(source); }

    public Collection<CommandNode<S>> hostChildren() { return children.values(); }

    public CommandNode<S> hostChild(String childName) { return children.get(childName); }

    /** Adds a child; a child with the same name is merged (its action and children win). */
    public void hostAddChild(CommandNode<S> node) {
        CommandNode<S> old = children.get(node.name);
        if (old == null) { children.put(node.name, node); return; }
        if (node.command != null) old.command = node.command;
        for (CommandNode<S> c : node.children.values()) old.hostAddChild(c);
    }

    /** Reads this node's token at the reader's cursor; returns the argument value (null for a literal). */
    public abstract Object hostParse(HostReader reader) throws CommandSyntaxException;
}
