// Host stand-in for the Minecraft API: build height limits of a level.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int m_141937_();

    int m_151558_();
}
