// Host stand-in for the Minecraft API: text with a plain string form.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
