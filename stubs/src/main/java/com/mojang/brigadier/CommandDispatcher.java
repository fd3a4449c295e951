// Host stand-in for the Brigadier API: the command tree; parses input along the nodes and runs the reached node.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    public static final String HOST_UNKNOWN = "Unknown or incomplete command, see below for error";
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", s -> true, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.hostBuild();
        root.hostAddChild(node);
        // Returns the node stored under the root after merging, which for a repeated name is the
        // earlier node; Brigadier's register returns the newly built node instead.
        return (LiteralCommandNode<S>) root.hostChild(node.hostName());
    }

    public LiteralCommandNode<S> hostRoot() { return root; }

    /** Parses the input (without '/') for this source and runs the reached node's action. */
    public int hostExecute(String input, S source) throws CommandSyntaxException {
        Parse<S> p = parse(root, new HostReader(input, 0), source, new LinkedHashMap<>());
        if (p.cursor < input.length()) {
            if (p.errors.size() == 1) throw p.errors.get(0);
            throw new CommandSyntaxException(p.node == root ? HOST_UNKNOWN : "Incorrect argument for command", input, p.cursor);
        }
        if (p.node.hostCommand() == null) throw new CommandSyntaxException(HOST_UNKNOWN, input, p.cursor);
        return p.node.hostCommand().run(new CommandContext<>(source, p.args));
    }

    private record Parse<S>(CommandNode<S> node, int cursor, Map<String, Object> args, List<CommandSyntaxException> errors) {
    }

    private Parse<S> parse(CommandNode<S> node, HostReader r, S source, Map<String, Object> args) {
        int start = r.cursor;
        int end = r.input.indexOf(' ', start);
        CommandNode<S> lit = node.hostChild(r.input.substring(start, end < 0 ? r.input.length() : end));
        List<CommandNode<S>> candidates = new ArrayList<>();
        if (lit instanceof LiteralCommandNode) candidates.add(lit);
        else for (CommandNode<S> c : node.hostChildren()) if (!(c instanceof LiteralCommandNode)) candidates.add(c);
        List<CommandSyntaxException> errors = new ArrayList<>();
        Parse<S> best = null;
        for (CommandNode<S> child : candidates) {
            if (!child.hostCanUse(source)) continue;
            r.cursor = start;
            Map<String, Object> a = new LinkedHashMap<>(args);
            try {
                Object v = child.hostParse(r);
                if (r.canRead() && r.peek() != ' ') throw r.error("Expected whitespace to end one argument, but found trailing data");
                if (v != null) a.put(child.hostName(), v);
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            Parse<S> res;
            if (r.canRead(2)) {
                r.cursor++;
                res = parse(child, r, source, a);
            } else res = new Parse<>(child, r.cursor, a, List.of());
            if (best == null || better(res, best, r.input.length())) best = res;
        }
        r.cursor = start;
        return best != null ? best : new Parse<>(node, start, args, errors);
    }

    private static <S> boolean better(Parse<S> a, Parse<S> b, int len) {
        if ((a.cursor == len) != (b.cursor == len)) return a.cursor == len;
        // Among unfinished parses this prefers the one that read further, an ordering that
        // Brigadier's own sorting of parse results does not have.
        if (a.cursor != b.cursor) return a.cursor > b.cursor;
        return a.errors.isEmpty() && !b.errors.isEmpty();
    }
}
