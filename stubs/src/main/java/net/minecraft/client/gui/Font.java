// Host stand-in for the Minecraft API: font; only a width (6 px per character, formatting codes skipped).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import org.joml.Matrix4f;

public class Font {
    public static final int HOST_CHAR_WIDTH = 6;

    public enum DisplayMode { NORMAL, SEE_THROUGH }

    public int m_92895_(String text) {
        if (text == null)
            return 0;
        int n = 0;
        for (int i = 0; i < text.length(); i = text.offsetByCodePoints(i, 1)) {
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) {
                i++;
                continue;
            }
            n++;
        }
        return n * HOST_CHAR_WIDTH;
    }

    /** World-space text: recorded into the current frame (see Minecraft.hostLastFrame). */
    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f pose,
            MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        Minecraft.m_91087_().hostDrawText(text);
        return (int) x + m_92895_(text);
    }
}
