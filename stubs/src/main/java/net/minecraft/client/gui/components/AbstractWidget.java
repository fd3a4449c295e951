// Host stand-in for the Minecraft API: a widget with bounds, visibility, active flag and focus.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener, NarratableEntry {
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    public int hostX, hostY, hostWidth, hostHeight;
    public Component hostMessage;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        hostX = x;
        hostY = y;
        hostWidth = width;
        hostHeight = height;
        hostMessage = message;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Unlike Minecraft, no hover state is worked out before drawing.
        if (f_93624_)
            hostRenderWidget(graphics);
    }

    protected void hostRenderWidget(GuiGraphics graphics) {
    }

    public boolean hostContains(double x, double y) {
        return x >= hostX && y >= hostY && x < hostX + hostWidth && y < hostY + hostHeight;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Unlike Minecraft, a click that lands plays no sound before the press.
        if (!f_93623_ || !f_93624_ || button != 0 || !hostContains(mouseX, mouseY))
            return false;
        hostOnClick(mouseX, mouseY);
        return true;
    }

    protected void hostOnClick(double mouseX, double mouseY) {
    }

    @Override
    public boolean m_93696_() {
        return focused;
    }

    @Override
    public void m_93692_(boolean value) {
        focused = value;
    }
}
