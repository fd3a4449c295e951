// Host stand-in for the Minecraft API: a int NBT tag.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    public IntTag(int v) { super(v); }

    @Override public byte m_7060_() { return 3; }
}
