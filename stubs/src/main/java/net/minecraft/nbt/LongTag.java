// Host stand-in for the Minecraft API: a long NBT tag.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    public LongTag(long v) { super(v); }

    public static LongTag m_128882_(long v) { return new LongTag(v); }

    @Override public byte m_7060_() { return 4; }
}
