// Host stand-in for the Minecraft API: a string-keyed NBT compound.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Keeps insertion order, so m_128431_ gives keys as they were added; the game's compound uses
     * a plain hash map with no such order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {
    }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    public boolean m_128456_() { return tags.isEmpty(); }

    public Tag m_128365_(String key, Tag value) {
        if (value == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }

    public Tag m_128423_(String key) { return tags.get(key); }


    public Set<String> m_128431_() { return tags.keySet(); }

    public int hostSize() { return tags.size(); }

    private Number num(String key) { return tags.get(key) instanceof NumericTag n ? n.hostNumber() : 0; }

    public void hostPutByte(String key, byte v) { tags.put(key, new ByteTag(v)); }
    public byte hostGetByte(String key) { return num(key).byteValue(); }
    public void m_128405_(String key, int v) { tags.put(key, new IntTag(v)); }
    public int m_128451_(String key) { return num(key).intValue(); }
    public void m_128356_(String key, long v) { tags.put(key, new LongTag(v)); }
    public long m_128454_(String key) { return num(key).longValue(); }
    public void m_128350_(String key, float v) { tags.put(key, new FloatTag(v)); }
    public float m_128457_(String key) { return num(key).floatValue(); }
    public void m_128347_(String key, double v) { tags.put(key, new DoubleTag(v)); }
    public double m_128459_(String key) { return num(key).doubleValue(); }
    public void m_128379_(String key, boolean v) { hostPutByte(key, (byte) (v ? 1 : 0)); }
    public boolean m_128471_(String key) { return hostGetByte(key) != 0; }

    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; }

    public void hostPutIntArray(String key, int[] v) { tags.put(key, new IntArrayTag(v)); }
    public int[] hostGetIntArray(String key) { return tags.get(key) instanceof IntArrayTag t ? t.hostInts() : new int[0]; }

    public void m_128362_(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        hostPutIntArray(key, new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public boolean m_128403_(String key) { return tags.get(key) instanceof IntArrayTag t && t.hostInts().length == 4; }

    public UUID m_128342_(String key) {
        if (!m_128403_(key)) throw new IllegalArgumentException("No UUID under key " + key);
        int[] a = hostGetIntArray(key);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.hostElementType() == elementType)) return l;
        return new ListTag();
    }

    @Override public byte m_7060_() { return 10; }

    @Override public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    @Override public String m_7916_() { return toString(); }

    @Override public boolean equals(Object o) { return this == o || o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override public int hashCode() { return tags.hashCode(); }

    /**
     * Keys come out in insertion order and unquoted, unlike the game's SNBT text.
     */
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(k).append(':').append(v));
        return sb.append('}').toString();
    }
}
