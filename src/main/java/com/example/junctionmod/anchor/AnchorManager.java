/*
 * Tracks server-side anchor positions per dimension in memory and reports when a position is
 * within 100 blocks of another anchor. Separately it keeps, in world-saved data, a count of anchor
 * slots owed to each owner UUID. addLostSlot raises an owner's count by one; returnLostSlots
 * removes the whole count and lowers that player's owned-anchor counter through the TertserSkill
 * capability by the same amount. The position set is emptied by clear, while the lost-slot counts
 * are stored with the world.
 */
package com.example.junctionmod.anchor;

import com.example.junctionmod.tertserskill.TertserSkill;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class AnchorManager {
    private static final Map<ResourceKey<Level>, Set<BlockPos>> anchors = new ConcurrentHashMap<>();

    public static void addAnchor(Level level, BlockPos pos) {
        if (level.m_5776_()) return; // Только serverside!
        // Stores the normalized position; removal and lookups still match raw positions because
        // BlockPos equality is by coordinates.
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
        // 10000 is 100 squared and the test is strict, so an anchor exactly 100 blocks away on one
        // axis is allowed, while one 60 east and 80 up (3600+6400=10000) also passes.
        int minDistSq = 10000; // 100 блоков
        for (BlockPos anchor : dimAnchors) {
            // The anchor already registered at pos itself is skipped so it never blocks itself.
            if (!anchor.equals(pos) && pos.m_123331_(anchor) < minDistSq) return true;
        }
        return false;
    }

    public static void clear() {
        anchors.clear();
    }

    // Слот владельца, который был офлайн, когда его Якорь убрали: вернется при входе
    public static void addLostSlot(MinecraftServer server, UUID owner) {
        LostSlots data = LostSlots.get(server);
        // Absent owners start at 1; each further call adds 1, so two removals leave 2.
        data.slots.merge(owner, 1, Integer::sum);
        // Marks the data dirty so the new count is written with the world.
        data.m_77762_();
    }

    public static void returnLostSlots(ServerPlayer player) {
        LostSlots data = LostSlots.get(player.m_20194_());
        // Remove-and-return means a given count is handed back at most once.
        Integer lost = data.slots.remove(player.m_20148_());
        if (lost == null) return;
        data.m_77762_();
        // A stored count of 2 becomes changeOwnedAnchorsCount(-2), freeing two slots.
        player.getCapability(TertserSkill.INSTANCE).ifPresent(skill -> skill.changeOwnedAnchorsCount(-lost));
    }

    /**
     * Lost slots per owner UUID, saved with the world.
     */
    private static class LostSlots extends SavedData {
        /**
         * Owner UUID to number of slots owed.
         */
        private final Map<UUID, Integer> slots = new HashMap<>();

        static LostSlots get(MinecraftServer server) {
            // Kept in the overworld's data storage under one fixed name, so every dimension shares
            // one instance; saved data is loaded if present, otherwise an empty instance is
            // created.
            return server.m_129783_().m_8895_().m_164861_(LostSlots::load, LostSlots::new, "junctionmod_lost_anchor_slots");
        }

        static LostSlots load(CompoundTag tag) {
            LostSlots data = new LostSlots();
            // Each key must be a UUID string; a malformed key makes UUID.fromString throw.
            for (String key : tag.m_128431_()) data.slots.put(UUID.fromString(key), tag.m_128451_(key));
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            // Writes the same UUID-string to int layout that load reads.
            slots.forEach((owner, count) -> tag.m_128405_(owner.toString(), count));
            return tag;
        }
    }
}
