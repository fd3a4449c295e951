// Host stand-in for the Minecraft API: a numeric NBT tag.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    protected final Number value;

    protected NumericTag(Number value) { this.value = value; }

    public long m_7046_() { return value.longValue(); }

    public Number hostNumber() { return value; }

    @Override public Tag m_6426_() { return this; }

    @Override public String m_7916_() { return value.toString(); }

    @Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((NumericTag) o).value.equals(value); }

    @Override public int hashCode() { return value.hashCode(); }

    @Override public String toString() { return value + switch (m_7060_()) { case 1 -> "b"; case 4 -> "L"; case 5 -> "f"; case 6 -> "d"; default -> ""; }; }
}
