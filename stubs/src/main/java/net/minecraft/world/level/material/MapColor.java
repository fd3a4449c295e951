// Host stand-in for the Minecraft API: map colours of blocks (inert).
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283821_ = new MapColor(0x5CDBD5);
    public static final MapColor f_283889_ = new MapColor(0x7F3FB2);
    public static final MapColor f_283906_ = new MapColor(0xA7A7A7);
    public static final MapColor f_283927_ = new MapColor(0x191919);

    private final int color;

    private MapColor(int color) { this.color = color; }

    public int hostColor() { return color; }
}
