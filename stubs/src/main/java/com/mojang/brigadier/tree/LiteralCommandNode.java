// Host stand-in for the Brigadier API: a literal (fixed word) node.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.HostReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Predicate<S> requirement, Command<S> command) { super(literal, requirement, command); }

    @Override public Object hostParse(HostReader reader) throws CommandSyntaxException {
        int start = reader.cursor;
        if (!reader.readUntilSpace().equals(hostName())) {
            reader.cursor = start;
            throw reader.error("Expected literal " + hostName());
        }
        return null;
    }
}
