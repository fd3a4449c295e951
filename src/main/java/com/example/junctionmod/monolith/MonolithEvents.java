/*
 * Enforces monolith protection on players through three server-side event handlers. Each asks
 * MonolithManager.getProtectingMonolith about a position and exempts owners, whitelisted names and
 * players for whom m_7500_() is true. A player standing in a zone without access gets an effect
 * renewed once a second. Placing a block there is allowed once per 60 seconds, timed in the
 * player's persistent data. Right-clicking a block there is refused.
 */
package com.example.junctionmod.monolith;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "junctionmod")
public class MonolithEvents {

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // f_19797_ counts the player's ticks, so the check below runs on one tick in 20, about
        // once a second.
        if (event.phase == TickEvent.Phase.START && !event.player.m_9236_().f_46443_) {
            // Проверяем не каждый тик, а раз в секунду для оптимизации
            if (event.player.f_19797_ % 20 != 0) return;

            ServerPlayer player = (ServerPlayer) event.player;
            MonolithBlockEntity monolith = com.example.junctionmod.monolith.MonolithManager.getProtectingMonolith(player.m_9236_(), player.m_20183_());
            
            // The effect lasts 40 ticks, twice the 20-tick check interval, so it stays on without
            // a gap while the player is in the zone.
            if (monolith != null) {
                // Если игрок в зоне защиты И не имеет доступа
                if (!monolith.isAllowed(player) && !player.m_7500_()) {
                    // Накладываем эффект на 2 секунды
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 40, 3, false, false));
                }
            }
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && !player.m_7500_()) {
            MonolithBlockEntity monolith = com.example.junctionmod.monolith.MonolithManager.getProtectingMonolith(player.m_9236_(), event.getPos());
            
            if (monolith != null && !monolith.isAllowed(player)) {
                // Проверка кулдауна (60 секунд)
                CompoundTag data = player.getPersistentData();
                // A missing key reads as 0, so a player's first placement in any zone passes. For
                // example, a last time of 10000 ms and now 25000 ms leaves (60000 - 15000) / 1000
                // = 45 seconds.
                long lastPlaceTime = data.m_128454_("MonolithPlaceCooldown");
                // The time is wall-clock milliseconds, so the cooldown keeps running whether or
                // not the server is ticking.
                long now = System.currentTimeMillis();
                
                if (now - lastPlaceTime < 60000) {
                    // Cancelling stops the placement, and no new time is stored, so a refused
                    // attempt does not extend the wait.
                    event.setCanceled(true);
                    long secondsLeft = (60000 - (now - lastPlaceTime)) / 1000;
                    player.m_5661_(Component.m_237113_("§cЭфир слишком вязок! Ждите " + secondsLeft + "с."), true);
                } else {
                    // Если не на кулдауне - разрешаем поставить, но включаем таймер
                    data.m_128356_("MonolithPlaceCooldown", now);
                    
                    player.m_5661_(Component.m_237113_("§eВаши движения скованы... (Кулдаун 60с)"), true);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.RightClickBlock event) {
        // Запрет взаимодействия с блоками в зоне защиты
        if (event.getLevel().f_46443_) return;
        
        if (event.getEntity() instanceof ServerPlayer player && !player.m_7500_()) {
            MonolithBlockEntity monolith = com.example.junctionmod.monolith.MonolithManager.getProtectingMonolith(event.getLevel(), event.getPos());
            
            if (monolith != null && !monolith.isAllowed(player)) {
                // Denying block use and cancelling the event both stop the interaction with the
                // clicked block.
                event.setUseBlock(Event.Result.DENY);
                player.m_5661_(Component.m_237113_("§cДоступ запрещен Монолитом."), true);
                event.setCanceled(true);
            }
        }
    }
}
