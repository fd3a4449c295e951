// Host stand-in for the Minecraft API: a loaded chunk of a level; capabilities attached on creation.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelChunk extends ChunkAccess {
    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        gatherCapabilities();
    }

    public Level hostLevel() { return hostLevel; }
}
