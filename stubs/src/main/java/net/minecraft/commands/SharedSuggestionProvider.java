// Host stand-in for the Minecraft API: a command source that has a permission level.
package net.minecraft.commands;

public interface SharedSuggestionProvider {
    boolean m_6761_(int level);
}
