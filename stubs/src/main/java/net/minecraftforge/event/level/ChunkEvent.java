// Host stand-in for the Forge API: chunk events (FORGE bus).
package net.minecraftforge.event.level;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.chunk.ChunkAccess;

public class ChunkEvent extends LevelEvent {
    private final ChunkAccess chunk;

    public ChunkEvent(ChunkAccess chunk, LevelAccessor level) {
        super(level);
        this.chunk = chunk;
    }

    public ChunkEvent(ChunkAccess chunk) {
        // The level is left null, where Forge takes it from the chunk.
        this(chunk, null);
    }

    public ChunkAccess getChunk() {
        return chunk;
    }

    public static class Unload extends ChunkEvent {
        public Unload(ChunkAccess chunk, LevelAccessor level) {
            super(chunk, level);
        }

        public Unload(ChunkAccess chunk) {
            super(chunk);
        }
    }
}
