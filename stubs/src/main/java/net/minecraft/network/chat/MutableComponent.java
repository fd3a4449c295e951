// Host stand-in for the Minecraft API: editable chat text (text or translation key, style, siblings).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text, key;
    private Style style = Style.f_131099_;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key) { this.text = text; this.key = key; }

    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }

    public MutableComponent m_130946_(String s) { return m_7220_(Component.m_237113_(s)); }

    public MutableComponent m_130940_(ChatFormatting f) { style = style.hostApply(f); return this; }

    public MutableComponent m_130944_(ChatFormatting... fs) { for (ChatFormatting f : fs) m_130940_(f); return this; }

    public MutableComponent m_130938_(UnaryOperator<Style> op) { style = op.apply(style); return this; }

    public Style hostStyle() { return style; }

    public List<Component> hostSiblings() { return Collections.unmodifiableList(siblings); }

    /** The translation key, or null for literal text. */
    public String hostKey() { return key; }

    @Override public String getString() {
        // A translation key is returned as the raw key, where Minecraft puts in the translated
        // text from its loaded language when that key is known.
        StringBuilder sb = new StringBuilder(text != null ? text : key);
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override public MutableComponent m_6881_() {
        MutableComponent c = new MutableComponent(text, key);
        c.style = style;
        for (Component s : siblings) c.siblings.add(s.m_6881_());
        return c;
    }

    @Override public String toString() { return getString(); }
}
