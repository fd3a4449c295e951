// Host stand-in for the Minecraft API: an entity attribute with a default and a range.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String id;
    private final double defaultValue, min, max;

    protected Attribute(String id, double defaultValue, double min, double max) {
        this.id = id; this.defaultValue = defaultValue; this.min = min; this.max = max;
    }

    public String hostId() { return id; }
    public double hostDefault() { return defaultValue; }
    public double hostClamp(double v) { return Math.max(min, Math.min(max, v)); }
}
