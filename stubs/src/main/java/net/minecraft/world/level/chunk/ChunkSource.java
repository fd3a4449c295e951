// Host stand-in for the Minecraft API: access to a level's loaded chunks.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public abstract class ChunkSource {
    private final Level level;

    protected ChunkSource() { this(null); }

    public ChunkSource(Level level) { this.level = level; }

    /** The chunk if already loaded, without loading it; else null. */
    public LevelChunk m_7131_(int chunkX, int chunkZ) {
        return level == null ? null : level.hostChunkIfLoaded(chunkX, chunkZ);
    }
}
