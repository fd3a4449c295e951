/*
 * Defines a beneficial red effect whose work happens in the m_6386_ override, not while the effect
 * is active. For a server player, it zeroes the Vorial value held in VorialCapability and sends
 * that player a VorialSyncPacket so the client copy matches. It then queues Spark Exhaustion on
 * the server and plays a sound.
 */
package com.example.junctionmod.effect;

import com.example.junctionmod.vorial.VorialCapability;
import com.example.junctionmod.vorial.VorialNetwork;
import com.example.junctionmod.vorial.VorialSyncPacket;

import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraftforge.network.PacketDistributor;

public class VorialCascadeEffect extends MobEffect {
    public VorialCascadeEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xFF0000); // Red color
    }

    @Override
    public void m_6386_(LivingEntity pLivingEntity, AttributeMap pAttributeMap, int pAmplifier) {
        // The superclass call runs first, so its attribute handling completes before the player's
        // Vorial state is touched.
        super.m_6386_(pLivingEntity, pAttributeMap, pAmplifier);
        
        // Only ServerPlayer instances get the extra handling; any other living entity receives
        // just the superclass behaviour.
        if (pLivingEntity instanceof ServerPlayer player) {
            player.getCapability(VorialCapability.INSTANCE).ifPresent(cap -> {
                // Set Vorial to 0
                cap.setVorial(0);
                
                // Sync
                VorialNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new VorialSyncPacket(0, cap.isSuppressed()));
                
                // Apply Spark Exhaustion (2 mins / 2400 ticks) as the server's next task: milk
                // clears the effects while iterating them, so none may be added from here.
                player.m_20194_().m_6937_(new TickTask(player.m_20194_().m_129921_(), () ->
                        player.m_7292_(new MobEffectInstance(ModMobEffects.SPARK_EXHAUSTION.get(), 2400, 0))));
            });
             // Sound
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11937_, SoundSource.PLAYERS, 1.0f, 0.5f);
        }
    }
}
