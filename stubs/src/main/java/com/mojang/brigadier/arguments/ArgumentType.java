// Host stand-in for the Brigadier API: the parser of an argument node.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.HostReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T hostParse(HostReader reader) throws CommandSyntaxException;
}
