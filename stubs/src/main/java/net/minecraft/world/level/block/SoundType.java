// Host stand-in for the Minecraft API: block sound set (inert).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56743_ = new SoundType();

    protected SoundType() { }
}
