/*
 * When a server player is hurt, looks for tier 3 rifts within 10.0 blocks that are in the
 * stitching state and bound to that player, then aborts the stitching on the first match with a
 * reason message.
 */
package com.example.junctionmod.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "junctionmod")
public class StitchingEvents {

    @SubscribeEvent
    public static void onPlayerHurt(LivingHurtEvent event) {
        // Only server players are checked, so damage to other entities never interrupts stitching.
        if (event.getEntity() instanceof ServerPlayer player) {
            // Ищем RiftEntity рядом
            player.m_9236_().m_45976_(com.example.junctionmod.entity.ModEntities.RiftEntity.class,
                    player.m_20191_().m_82400_(10.0)).stream()
                    .filter(r -> r.getTier() == 3)
                    .filter(r -> r.getRiftState() == com.example.junctionmod.entity.ModEntities.RiftEntity.RIFT_STATE_STITCHING)
                    .filter(r -> {
                        // A rift with no bound player ID is skipped, so only the player tied to
                        // the rift can break it.
                        java.util.UUID pid = r.getPlayerID();
                        return pid != null && pid.equals(player.m_20148_());
                    })
                    .findFirst()
                    .ifPresent(rift -> {
                        // At most one rift is aborted per hit, even if several nearby rifts match.
                        rift.abortStitching(player, "Прервано: Нить порвалась от удара.");
                    });
        }
    }
}
