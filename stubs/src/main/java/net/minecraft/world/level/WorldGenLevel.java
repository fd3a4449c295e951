// Host stand-in for the Minecraft API: a level usable by world generation (implemented by ServerLevel).
package net.minecraft.world.level;

public interface WorldGenLevel extends LevelAccessor {
}
