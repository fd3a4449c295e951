// Host stand-in for the Minecraft API: a pressable widget (click, Enter or Space while focused).
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    protected AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void hostOnPress();

    @Override
    protected void hostOnClick(double mouseX, double mouseY) {
        hostOnPress();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter, Space or keypad Enter presses it; unlike Minecraft, no click sound plays.
        if (!f_93623_ || !f_93624_ || !(keyCode == 257 || keyCode == 32 || keyCode == 335))
            return false;
        hostOnPress();
        return true;
    }

    @Override
    protected void hostRenderWidget(GuiGraphics graphics) {
        graphics.m_280137_(Minecraft.m_91087_().f_91062_, hostMessage.getString(), hostX + hostWidth / 2,
                hostY + (hostHeight - 8) / 2, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }
}
