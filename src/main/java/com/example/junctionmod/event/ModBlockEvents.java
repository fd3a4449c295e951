/*
 * Forwards chunk and server lifecycle events to the mod's server-side managers. Chunk unloads
 * reach the Atercenite manager, and a server stop resets the Atercenite, monolith and anchor
 * managers together.
 */
package com.example.junctionmod.event;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * События чанков и сервера для менеджера поля Atercenite.
 */
@Mod.EventBusSubscriber(modid = "junctionmod")
public class ModBlockEvents {

    // Сообщаем менеджеру Atercenite о выгрузке чанка
    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        // Only server levels are forwarded, so client-side chunk unloads never reach the manager.
        if (event.getLevel() instanceof ServerLevel sLevel) {
            com.example.junctionmod.Atercenite.AterceniteManager.onChunkUnload(sLevel, event.getChunk().m_7697_());
        }
    }

    // При остановке сервера очищаем состояние менеджера
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // All three managers are cleared after the server has stopped, so their state is not
        // reused by a later server start.
        com.example.junctionmod.Atercenite.AterceniteManager.clear();
        com.example.junctionmod.monolith.MonolithManager.clear();
        com.example.junctionmod.anchor.AnchorManager.clear();
    }

}
