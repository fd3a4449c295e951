// Host stand-in for the Minecraft API: the level type of Forge block and chunk events.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.chunk.ChunkSource;

public interface LevelAccessor extends LevelReader, EntityGetter, LevelWriter {
    MinecraftServer m_7654_();

    ChunkSource m_7726_();

    /**
     * A no-op here, as are the next two; Minecraft levels play them.
     */
    default void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { }

    default void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { }

    default void m_46796_(int type, BlockPos pos, int data) { }
}
