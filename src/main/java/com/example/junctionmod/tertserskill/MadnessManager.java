/*
 * Decides where a teleport really goes and applies a short madness state to players who jump too
 * often. processTeleport records each jump, and after three or more within two minutes, unless a
 * level-based chance protects the player, it calls applyMadness and may redirect them to a
 * dimension from their recent history. Players under VORIAL_CASCADE are skipped by both methods.
 */
package com.example.junctionmod.tertserskill;

import com.example.junctionmod.effect.ModMobEffects;

import java.util.List;
import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public class MadnessManager {
    /**
     * One shared Random serves both rolls in processTeleport.
     */
    private static final Random random = new Random();

    public static void applyMadness(ServerPlayer player) {
        if (player.m_21023_(ModMobEffects.VORIAL_CASCADE.get())) {
            return;
        }

        player.getCapability(TertserSkill.INSTANCE).ifPresent(skill -> {
            // Madness lasts 15 seconds of wall-clock time, not game ticks.
            skill.setMadnessEndTime(System.currentTimeMillis() + 15 * 1000);
            player.m_213846_(Component.m_237113_("§5§k||§r §cВаше сознание затуманено, реальность расплывается... §5§k||"));
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_215762_, SoundSource.PLAYERS, 1.0f, 0.5f);
            // Both effects last 200 ticks, 10 seconds at 20 ticks a second; this one has amplifier
            // 1, the next amplifier 0.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 200, 1));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 200, 0));
        });
    }

    public static String processTeleport(ServerPlayer player, String targetDimensionId) {
        // Under the cascade effect the jump is not even recorded in the history.
        if (player.m_21023_(ModMobEffects.VORIAL_CASCADE.get())) {
            return targetDimensionId;
        }

        return player.getCapability(TertserSkill.INSTANCE).map(skill -> {
            // The jump is recorded before counting, so a third jump within 2 minutes counts
            // itself.
            skill.recordJump(targetDimensionId);
            int recentJumps = skill.getJumpsInLast(2);

            if (recentJumps < 3) return targetDimensionId;

            int level = skill.getCurrentLevel();
            if (level >= 10) return targetDimensionId;

            // Each level adds five percent protection, so level 3 gives 0.15 and level 9 gives
            // 0.45; level 10 and above already returned above.
            double protectChance = level * 0.05;
            if (random.nextDouble() < protectChance) return targetDimensionId;

            // Madness is applied before the redirect roll, so a player hit by it may still keep
            // their chosen target.
            applyMadness(player);

            // In 70% of cases the player is sent to a random one of the dimensions jumped to in
            // the last 10 minutes, which can include this target.
            if (random.nextDouble() < 0.7) {
                List<String> history = skill.getRecentDimensions(10);
                // With an empty history the chosen target is kept.
                if (!history.isEmpty()) {
                    return history.get(random.nextInt(history.size()));
                }
            }
            return targetDimensionId;
        }).orElse(targetDimensionId);
    }
}
