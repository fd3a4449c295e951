// Host stand-in for the Minecraft API: GUI draw context; drawing is inert but every drawn string is kept.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Drawing calls here draw nothing and each drawn string is added to the list; Minecraft's
 * GuiGraphics renders instead and keeps no such record.
 */
public class GuiGraphics {
    private final List<String> strings;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics() {
        this(new ArrayList<>());
    }

    public GuiGraphics(List<String> sink) {
        this.strings = sink;
    }


    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
    }

    public void m_280637_(int x, int y, int w, int h, int argb) {
    }

    public void m_280315_(int x, int y1, int y2, int argb) {
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int w, int h) {
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
    }

    public void m_280618_() {
    }

    public void m_280137_(Font font, String text, int centreX, int y, int argb) {
        if (text != null)
            strings.add(text);
    }

    public int m_280488_(Font font, String text, int x, int y, int argb) {
        return m_280056_(font, text, x, y, argb, true);
    }

    public int m_280056_(Font font, String text, int x, int y, int argb, boolean shadow) {
        if (text == null)
            return 0;
        strings.add(text);
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int argb, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, argb, shadow);
    }
}
