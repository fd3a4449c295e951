// Host stand-in for the Brigadier API: integer argument with an inclusive range.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.HostReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min;
    private final int max;

    private IntegerArgumentType(int min, int max) { this.min = min; this.max = max; }

    public static IntegerArgumentType integer(int min) { return new IntegerArgumentType(min, Integer.MAX_VALUE); }

    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }

    public static int getInteger(CommandContext<?> context, String name) { return context.getArgument(name, Integer.class); }

    @Override public Integer hostParse(HostReader reader) throws CommandSyntaxException {
        int start = reader.cursor;
        int v = reader.readInt();
        if (v < min || v > max) {
            reader.cursor = start;
            throw reader.error("Integer must not be " + (v < min ? "less than " + min : "more than " + max) + ", found " + v);
        }
        return v;
    }
}
