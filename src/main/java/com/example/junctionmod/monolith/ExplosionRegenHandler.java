package com.example.junctionmod.monolith;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Blocks inside an active monolith's radius are pulled out of the explosion and put back later, so
 * the blast neither destroys them nor drops them as items.
 */
@Mod.EventBusSubscriber(modid = "junctionmod")
public class ExplosionRegenHandler {

    // Очередь восстановления: { Мир, Позиция, Блок, Данные блока, ВремяВосстановления }
    private static final List<RegenEntry> regenQueue = new ArrayList<>();

    /**
     * restoreTime is measured in the game time of the level the entry belongs to, not in
     * wall-clock time.
     */
    private record RegenEntry(ServerLevel level, BlockPos pos, BlockState state, CompoundTag data, long restoreTime) {
        // Ставит блок обратно вместе с данными его блок-сущности
        void restore() {
            level.m_7731_(pos, state, 3);
            BlockEntity be = level.m_7702_(pos);
            if (be != null && data != null) be.m_142466_(data);
        }
    }

    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        // Работаем только на сервере
        if (event.getLevel().f_46443_) return;

        // Both the cast and the monolith lookup rely on the client-side check above having already
        // returned.
        ServerLevel level = (ServerLevel) event.getLevel();
        
        // Получаем список блоков, которые взорвутся
        Iterator<BlockPos> iterator = event.getAffectedBlocks().iterator();
        
        while (iterator.hasNext()) {
            BlockPos pos = iterator.next();
            
            // Проверяем, находится ли блок в зоне защиты какого-либо монолита
            // Используем статическую функцию из MonolithManager
            MonolithBlockEntity monolith = com.example.junctionmod.monolith.MonolithManager.getProtectingMonolith(level, pos);

            if (monolith != null) {
                // БЛОК ЗАЩИЩЕН!

                // 1. Сохраняем состояние
                BlockState state = level.m_8055_(pos);
                // Air is not queued because there is nothing to restore. A monolith block is left
                // in the explosion list and is handled like any other block.
                if (!state.m_60795_() && !(state.m_60734_() instanceof com.example.junctionmod.monolith.MonolithBlock)) {
                    // A block entity's data is kept and the entity taken out first, so the block
                    // drops none of its contents and gets them back when restored.
                    BlockEntity be = level.m_7702_(pos);
                    CompoundTag data = be != null ? be.m_187482_() : null;
                    if (be != null) level.m_46747_(pos);
                    regenQueue.add(new RegenEntry(level, pos, state, data, level.m_46467_() + 200)); // 10 сек (20 тиков в сек)
                    
                    // 2. Убираем блок из списка взрыва
                    iterator.remove(); 
                    
                    // 3. Ставим воздух на месте блока до восстановления
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The server tick event fires in both START and END phases, so only END is handled to
        // process the queue once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        // Проверяем очередь на восстановление
        Iterator<RegenEntry> iterator = regenQueue.iterator();
        while (iterator.hasNext()) {
            RegenEntry entry = iterator.next();
            // Each entry is compared with its own level's clock. With 200 added at queue time, a
            // block cleared at game time 5000 comes back at 5200 or later.
            if (entry.level.m_46467_() >= entry.restoreTime) {
                // Восстанавливаем!
                entry.restore();
                
                // Эффект (звук и частицы, что блок материализовался)
                entry.level.m_46796_(2001, entry.pos, net.minecraft.world.level.block.Block.m_49956_(entry.state));
                
                // Restored entries are removed through the iterator, which avoids a concurrent
                // modification of the queue.
                iterator.remove();
            }
        }
    }

    // Сервер останавливается: все блоки возвращаются сразу, до сохранения мира
    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        regenQueue.forEach(RegenEntry::restore);
        regenQueue.clear();
    }
}
