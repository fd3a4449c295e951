/*
 * Keeps an in-memory map from each dimension's id string to the monoliths counted as active in it,
 * filled and emptied by MonolithBlockEntity and MonolithBlock on the server. getProtectingMonolith
 * scans one dimension's entries and returns the first within 32 blocks of the target. Where zones
 * overlap, which one is returned depends on HashMap iteration order. Calls on the client side
 * return null or do nothing.
 */
package com.example.junctionmod.monolith;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class MonolithManager {

    // Хранилище активных монолитов: Dimension -> {Pos -> Entity}
    private static final Map<String, Map<BlockPos, MonolithBlockEntity>> activeMonoliths = new HashMap<>();

    // Метод вызывается вручную из BlockEntity при активации/загрузке
    public static void addMonolith(Level level, BlockPos pos, MonolithBlockEntity be) {
        if (level.f_46443_) return;
        // The dimension's location string is the key, so each dimension always maps to one inner
        // map.
        String dim = level.m_46472_().m_135782_().toString();
        
        // put replaces any entry at the same position, which makes repeated adds from tick
        // harmless.
        activeMonoliths.computeIfAbsent(dim, k -> new HashMap<>()).put(pos, be);
    }

    public static void removeMonolith(Level level, BlockPos pos) {
        if (level.f_46443_) return;
        String dim = level.m_46472_().m_135782_().toString();
        if (activeMonoliths.containsKey(dim)) {
            activeMonoliths.get(dim).remove(pos);
        }
    }

    public static void clear() {
        activeMonoliths.clear();
    }

    // Вызывается для каждого блока взрыва и при действиях игроков; простой перебор монолитов измерения
    public static MonolithBlockEntity getProtectingMonolith(Level level, BlockPos targetPos) {
        if (level.f_46443_) return null;
        
        String dim = level.m_46472_().m_135782_().toString();
        Map<BlockPos, MonolithBlockEntity> map = activeMonoliths.get(dim);
        
        if (map == null || map.isEmpty()) return null;

        // Squared distance avoids a square root. A target 20 blocks east and 24 up gives 400 + 576
        // = 976, which is inside the limit; 23 and 23 gives 1058, which is outside.
        for (MonolithBlockEntity be : map.values()) {
            // 1024 = 32^2
            if (be.m_58899_().m_123331_(targetPos) <= 1024.0) {
                return be;
            }
        }
        return null;
    }
}
