// Host stand-in for the Minecraft API: receiver of mouse and key input.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    default boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** A typed character (vanilla charTyped). */
    default boolean hostCharTyped(char c, int modifiers) {
        return false;
    }

    default boolean m_93696_() {
        return false;
    }

    default void m_93692_(boolean focused) {
    }
}
