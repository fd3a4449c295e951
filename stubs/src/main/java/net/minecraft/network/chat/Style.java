// Host stand-in for the Minecraft API: an immutable text style.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style f_131099_ = new Style(null, 0, null);
    private static final ChatFormatting[] FORMATS = {ChatFormatting.OBFUSCATED, ChatFormatting.BOLD,
        ChatFormatting.STRIKETHROUGH, ChatFormatting.UNDERLINE, ChatFormatting.ITALIC};
    /**
     * Only colour, the five format flags and the hover event are kept; Minecraft's Style also
     * holds a click event, insertion text and font.
     */
    private final Integer color;
    private final int formats;
    private final HoverEvent hover;

    private Style(Integer color, int formats, HoverEvent hover) { this.color = color; this.formats = formats; this.hover = hover; }

    public Style m_131140_(ChatFormatting f) { return new Style(f == null ? null : f.hostColor(), formats, hover); }

    public Style m_178520_(int rgb) { return new Style(rgb & 0xFFFFFF, formats, hover); }

    public Style m_131144_(HoverEvent h) { return new Style(color, formats, h); }

    public Style hostApply(ChatFormatting f) {
        if (f == ChatFormatting.RESET) return f_131099_;
        if (!f.hostIsFormat()) return m_131140_(f);
        return new Style(color, formats | 1 << java.util.Arrays.asList(FORMATS).indexOf(f), hover);
    }

    /** RGB colour, or null when unset. */
    public Integer hostColor() { return color; }

    public boolean hostHas(ChatFormatting format) { return format.hostIsFormat() && (formats & 1 << java.util.Arrays.asList(FORMATS).indexOf(format)) != 0; }

    public HoverEvent hostHoverEvent() { return hover; }
}
