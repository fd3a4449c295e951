// Host stand-in for the Minecraft API: something that receives command feedback.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    default void m_213846_(Component message) {
    }
}
