// Host stand-in for the Minecraft API: a text field (typing, cursor keys, backspace/delete, max length).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget implements Renderable {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private boolean editable = true;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94199_(int length) {
        maxLength = length;
        m_94144_(value);
    }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
    }

    public String m_94155_() {
        return value;
    }

    public void m_94194_(boolean visible) {
        f_93624_ = visible;
    }

    public boolean m_94213_() {
        return f_93624_;
    }

    public boolean m_94204_() {
        return f_93624_ && m_93696_() && editable;
    }

    public void m_94182_(boolean value) {
        bordered = value;
    }

    public void m_94202_(int rgb) {
        textColor = rgb;
    }

    /**
     * Unlike Minecraft's EditBox, there is no selection, clipboard or Ctrl word movement; only the
     * keys below are handled.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_94204_())
            return false;
        switch (keyCode) {
            case 259 -> { // backspace
                if (cursor > 0) {
                    value = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                }
            }
            case 261 -> { // delete
                if (cursor < value.length())
                    value = value.substring(0, cursor) + value.substring(cursor + 1);
            }
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 262 -> cursor = Math.min(value.length(), cursor + 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean hostCharTyped(char c, int modifiers) {
        if (!m_94204_() || c < ' ' || c == 127 || c == '\u00a7')
            return false;
        if (value.length() < maxLength) {
            value = value.substring(0, cursor) + c + value.substring(cursor);
            cursor++;
        }
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93624_ || !hostContains(mouseX, mouseY))
            return false;
        // Minecraft puts the cursor at the clicked character; here a click always puts it at the
        // end.
        cursor = value.length();
        return true;
    }

    @Override
    protected void hostRenderWidget(GuiGraphics graphics) {
        // Only the text is drawn, with no border or cursor as in Minecraft.
        if (!value.isEmpty())
            graphics.m_280056_(font, value, hostX + (bordered ? 4 : 0), hostY + (hostHeight - 8) / 2, textColor, true);
    }
}
