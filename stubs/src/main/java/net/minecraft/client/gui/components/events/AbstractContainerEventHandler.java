// Host stand-in for the Minecraft API: container of input listeners keeping the focused one.
package net.minecraft.client.gui.components.events;

public abstract class AbstractContainerEventHandler implements ContainerEventHandler {
    private GuiEventListener focused;

    @Override
    public GuiEventListener hostFocused() {
        return focused;
    }

    @Override
    public void hostSetFocused(GuiEventListener listener) {
        if (focused != null && focused != listener)
            focused.m_93692_(false);
        if (listener != null)
            listener.m_93692_(true);
        focused = listener;
    }
}
