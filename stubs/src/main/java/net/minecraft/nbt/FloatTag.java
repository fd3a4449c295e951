// Host stand-in for the Minecraft API: a float NBT tag.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    public FloatTag(float v) { super(v); }

    @Override public byte m_7060_() { return 5; }
}
