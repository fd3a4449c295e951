// Host stand-in for the Minecraft API: a byte NBT tag.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    public ByteTag(byte v) { super(v); }

    @Override public byte m_7060_() { return 1; }
}
