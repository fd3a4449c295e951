/*
 * Keeps a server-side index of atercenite block positions, grouped first by dimension and then by
 * chunk, and answers whether a point lies within 40 blocks of any of them. AterceniteBlockEntity
 * adds and removes positions as it loads and is removed, onChunkUnload drops a whole chunk's
 * entries, and clear empties every dimension. A lookup scans only the 7x7 chunks around the
 * queried point, so its cost depends on nearby blocks rather than on every placed block.
 */
package com.example.junctionmod.Atercenite;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class AterceniteManager {

    public static final int FIELD_RADIUS = 40;
    /**
     * Squared radius, 1600, compared with squared distances so no square root is needed per block.
     */
    public static final int FIELD_RADIUS_SQR = FIELD_RADIUS * FIELD_RADIUS;

    // ВАЖНО: ключи измерения и чанка, множество нормализованных BlockPos
    private static final Map<ResourceKey<Level>, Map<ChunkPos, Set<BlockPos>>> placedByChunk = new ConcurrentHashMap<>();

    public static void addBlock(Level level, BlockPos pos) {
        if (level.m_5776_()) return;
        ResourceKey<Level> dim = level.m_46472_();
        // The chunk key comes from the block coordinates shifted right by 4, e.g. x=37, z=-5 falls
        // in chunk (2, -1).
        ChunkPos chunkPos = new ChunkPos(pos);
        Map<ChunkPos, Set<BlockPos>> dimMap = placedByChunk.computeIfAbsent(dim, k -> new ConcurrentHashMap<>());
        Set<BlockPos> chunkBlocks = dimMap.computeIfAbsent(chunkPos, k -> ConcurrentHashMap.newKeySet());
        // The set holds the normalized position, while removeBlock looks up the raw pos; both
        // match because BlockPos equality is by coordinates.
        chunkBlocks.add(pos.m_7949_());
    }

    public static void removeBlock(Level level, BlockPos pos) {
        if (level.m_5776_()) return;
        ResourceKey<Level> dim = level.m_46472_();
        ChunkPos chunkPos = new ChunkPos(pos);
        Map<ChunkPos, Set<BlockPos>> dimMap = placedByChunk.get(dim);
        if (dimMap != null) {
            Set<BlockPos> chunkBlocks = dimMap.get(chunkPos);
            if (chunkBlocks != null) {
                chunkBlocks.remove(pos);
                // Empty chunk sets and then empty dimension maps are pruned so isLocationInField
                // can exit at once when a dimension has no blocks.
                if (chunkBlocks.isEmpty()) {
                    dimMap.remove(chunkPos);
                }
            }
            if (dimMap.isEmpty()) {
                placedByChunk.remove(dim);
            }
        }
    }

    public static boolean isPlayerInField(ServerPlayer player) {
        // Checks the block position the player stands on in the level they are currently in.
        return isLocationInField(player.m_9236_(), player.m_20183_());
    }

    // Если в измерении нет ни одного атеренита — вообще не запускаем проверку
    public static boolean isLocationInField(Level level, BlockPos pos) {
        ResourceKey<Level> dim = level.m_46472_();
        Map<ChunkPos, Set<BlockPos>> dimMap = placedByChunk.get(dim);
        if (dimMap == null || dimMap.isEmpty()) return false;

        ChunkPos originChunk = new ChunkPos(pos);
        // Three chunks on each side reach at least 48 blocks past the origin chunk in every
        // horizontal direction, wherever pos sits inside it, which covers the 40-block radius.
        int radiusChunks = 3; // до 3 чанков вокруг игрока, чтоб покрыть FIELD_RADIUS

        for (int x = -radiusChunks; x <= radiusChunks; x++) {
            for (int z = -radiusChunks; z <= radiusChunks; z++) {
                ChunkPos checkPos = new ChunkPos(originChunk.f_45578_ + x, originChunk.f_45579_ + z);
                Set<BlockPos> blocksInChunk = dimMap.get(checkPos);
                if (blocksInChunk != null) {
                    for (BlockPos blockPos : blocksInChunk) {
                        // Squared 3D distance, so height counts: a block 30 east and 30 above
                        // gives 900+900=1800 > 1600 and is outside the field.
                        if (pos.m_123331_(blockPos) <= FIELD_RADIUS_SQR) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static void onChunkUnload(Level level, ChunkPos chunkPos) {
        if (level.m_5776_()) return;
        ResourceKey<Level> dim = level.m_46472_();
        Map<ChunkPos, Set<BlockPos>> dimMap = placedByChunk.get(dim);
        if (dimMap != null) {
            // The chunk's positions are dropped as a group; reloading the chunk re-adds them
            // through the block entities' onLoad.
            dimMap.remove(chunkPos);
        }
    }

    public static void clear() {
        // Wipes all dimensions at once.
        placedByChunk.clear();
    }
}
