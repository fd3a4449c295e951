// Host stand-in for the Minecraft API: input dispatch to children (focus, click under the mouse).
package net.minecraft.client.gui.components.events;

import java.util.ArrayList;
import java.util.List;

public interface ContainerEventHandler extends GuiEventListener {
    List<? extends GuiEventListener> hostChildren();

    GuiEventListener hostFocused();

    void hostSetFocused(GuiEventListener listener);

    @Override
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : new ArrayList<>(hostChildren())) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                hostSetFocused(child);
                return true;
            }
        }
        hostSetFocused(null);
        return false;
    }

    @Override
    default boolean m_6348_(double mouseX, double mouseY, int button) {
        GuiEventListener f = hostFocused();
        // Minecraft sends this to the child under the mouse instead.
        return f != null && f.m_6348_(mouseX, mouseY, button);
    }

    @Override
    default boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Tries each child in turn; Minecraft asks only the one under the mouse.
        for (GuiEventListener child : new ArrayList<>(hostChildren()))
            if (child.m_6050_(mouseX, mouseY, delta))
                return true;
        return false;
    }

    @Override
    default boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        GuiEventListener f = hostFocused();
        return f != null && f.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean hostCharTyped(char c, int modifiers) {
        GuiEventListener f = hostFocused();
        return f != null && f.hostCharTyped(c, modifiers);
    }
}
