// Host stand-in for the Minecraft API: a server level's chunk source.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache extends ChunkSource {
    /** Chunks within this many chunks of a player in the level are loaded (as around players in the game). */
    public static final int HOST_VIEW_DISTANCE = 10;
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) { super(level); this.level = level; }

    /** The chunk if it is loaded (already created, or within view distance of a player in this level), else null. */
    @Override
    public LevelChunk m_7131_(int cx, int cz) {
        LevelChunk loaded = level.hostChunkIfLoaded(cx, cz);
        if (loaded != null) return loaded;
        for (ServerPlayer p : level.m_6907_()) {
            int px = p.m_146902_().f_45578_, pz = p.m_146902_().f_45579_;
            if (Math.abs(px - cx) <= HOST_VIEW_DISTANCE && Math.abs(pz - cz) <= HOST_VIEW_DISTANCE) return level.hostChunk(cx, cz);
        }
        return null;
    }

    public void m_8450_(BlockPos pos) { }
}
