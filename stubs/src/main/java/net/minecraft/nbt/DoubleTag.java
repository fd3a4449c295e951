// Host stand-in for the Minecraft API: a double NBT tag.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    public DoubleTag(double v) { super(v); }

    @Override public byte m_7060_() { return 6; }
}
