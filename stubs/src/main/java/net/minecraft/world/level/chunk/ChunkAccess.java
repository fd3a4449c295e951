// Host stand-in for the Minecraft API: a 16x16 column of a level, carrying capabilities.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public abstract class ChunkAccess extends CapabilityProvider<ChunkAccess> implements BlockGetter {
    protected final ChunkPos hostPos;
    protected final Level hostLevel;

    protected ChunkAccess(ChunkPos pos, Level level) {
        super(LevelChunk.class);
        this.hostPos = pos;
        this.hostLevel = level;
    }

    public ChunkPos m_7697_() { return hostPos; }

    /**
     * Lookups are passed to the whole level here, while a Minecraft chunk reads only its own
     * sections.
     */
    @Override public BlockEntity m_7702_(BlockPos pos) { return hostLevel.m_7702_(pos); }

    @Override public BlockState m_8055_(BlockPos pos) { return hostLevel.m_8055_(pos); }

    @Override public int m_141937_() { return hostLevel.m_141937_(); }

    @Override public int m_151558_() { return hostLevel.m_151558_(); }
}
