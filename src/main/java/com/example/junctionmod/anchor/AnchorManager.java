package com.example.junctionmod.anchor;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Anchor positions per dimension, used to keep anchors apart.
 */
public class AnchorManager {
    private static final Map<ResourceKey<Level>, Set<BlockPos>> anchors = new ConcurrentHashMap<>();

    public static void addAnchor(Level level, BlockPos pos) {
        if (level.m_5776_()) return; // Только serverside!
        anchors.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet()).add(pos.m_7949_());
    }

    public static void removeAnchor(Level level, BlockPos pos) {
        if (level.m_5776_()) return; // Только serverside!
        Set<BlockPos> dimAnchors = anchors.get(level.m_46472_());
        if (dimAnchors != null) dimAnchors.remove(pos);
    }

    public static boolean isTooClose(Level level, BlockPos pos) {
        if (level.m_5776_()) return false; // Только serverside!
        Set<BlockPos> dimAnchors = anchors.get(level.m_46472_());
        if (dimAnchors == null || dimAnchors.isEmpty()) return false;
        // 10000 = 100 squared. The check is strict, so an anchor exactly 100 blocks away is
        // allowed.
        int minDistSq = 10000; // 100 блоков
        for (BlockPos anchor : dimAnchors) {
            // The position itself is skipped, so a registered anchor does not block itself.
            if (!anchor.equals(pos) && pos.m_123331_(anchor) < minDistSq) return true;
        }
        return false;
    }

    public static void clear() {
        anchors.clear();
    }
}
