/*
 * Server-side Forge tick handlers that advance global events and apply per-player Vorial effects.
 * A level tick forwards to GlobalEventManager for one level key. A player tick runs staggered
 * checks gated by f_19797_ modulo 10, 20, 40 and 60: it updates suppression from
 * AterceniteManager, may drop frost crystals during GREAT_FROST in HELHEIM, deals solar-flare
 * damage in AMENTI, plays ambient and passive effects, and regenerates Vorial. The handlers share
 * one Random and read two capabilities: VorialCapability for the value and SKILL_CAP for the level
 * that sets the maximum. Each change to the Vorial value or suppression flag reaches the client
 * through syncVorial.
 */
package com.example.junctionmod.vorial;

import com.example.junctionmod.Atercenite.AterceniteManager;
import com.example.junctionmod.ModRegistry;
import com.example.junctionmod.effect.ModMobEffects;
import com.example.junctionmod.event.GlobalEventManager;
import com.example.junctionmod.event.GlobalEventType;
import com.example.junctionmod.tertserskill.ITertserSkill;
import com.example.junctionmod.tertserskill.TertserSkill;
import com.example.junctionmod.world.ModDimensions;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "junctionmod")
public class VorialTick {

    /**
     * The skill capability supplies the current level, which TertserSkill.getMaxVorialForLevel
     * turns into the player's Vorial cap.
     */
    private static final Capability<ITertserSkill> SKILL_CAP = CapabilityManager.get(new CapabilityToken<>() {
    });
    /**
     * One Random is shared by every player and every handler in this class.
     */
    private static final Random random = new Random();

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.side.isServer()) {
            // Only the level whose key equals Level.f_46428_ ticks the manager, so global events
            // advance once per server tick rather than once per loaded level.
            if (event.level.m_46472_() == Level.f_46428_) {
                GlobalEventManager.get((ServerLevel) event.level).tick((ServerLevel) event.level);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs in the START phase only and skips levels whose f_46443_ flag is true; the
        // ServerPlayer and ServerLevel casts below depend on this guard.
        if (event.phase == TickEvent.Phase.START && !event.player.m_9236_().f_46443_) {
            ServerPlayer player = (ServerPlayer) event.player;
            ServerLevel level = (ServerLevel) player.m_9236_();
            GlobalEventManager events = GlobalEventManager.get(level);
            ResourceKey<Level> currentDim = level.m_46472_();

            // 维护记忆掩体抑制状态 (每 10 tick 检查一次)
            if (player.f_19797_ % 10 == 0) {
                // A packet is sent only when the field state differs from the stored flag, not on
                // every 10-tick check.
                boolean isInField = AterceniteManager.isPlayerInField(player);
                player.getCapability(VorialCapability.INSTANCE).ifPresent(v -> {
                    if (v.isSuppressed() != isInField) {
                        v.setSuppressed(isInField);
                        syncVorial(player, v);
                    }
                });
            }

            // 1. 冻雨晶核
            if (player.f_19797_ % 20 == 0 && events.isEventActive(GlobalEventType.GREAT_FROST) && currentDim.equals(ModDimensions.HELHEIM)) {
                // At a 0.002 chance every 20 ticks, a crystal appears on average once per 500
                // checks, which is about 10000 ticks per player.
                if (random.nextFloat() < 0.002f) spawnFrostCrystal(level, player);
            }

            // 2. 烈日凝视
            if (player.f_19797_ % 40 == 0 && events.isSolarFlareActive() && currentDim.equals(ModDimensions.AMENTI)) {
                handleSolarFlareDamage(player, level);
            }

            // Called every tick; each effect inside applies its own tick gate.
            handleAudioAndPassiveEffects(player, level);
            if (player.f_19797_ % 60 == 0) {
                // The dimension is passed as the string form of currentDim.m_135782_() so it can
                // be compared with ModDimensions.asString.
                handleVorialRegeneration(player, level, events, currentDim.m_135782_().toString());
            }
        }
    }

    /**
     * Builds a target cap, a success chance and a step size, then moves Vorial one step toward the
     * cap. The modifiers run in order, so later events override or scale earlier ones.
     */
    private static void handleVorialRegeneration(ServerPlayer player, ServerLevel level, GlobalEventManager events, String currentDimId) {
        if (player.m_21023_(ModMobEffects.SPARK_EXHAUSTION.get())) return;

        player.getCapability(VorialCapability.INSTANCE).ifPresent(vorial -> {
            // 处于场内抑制状态时跳过所有回复逻辑
            if (vorial.isSuppressed()) return;

            player.getCapability(SKILL_CAP).ifPresent(s -> {
                int baseMax = TertserSkill.getMaxVorialForLevel(s.getCurrentLevel());
                int currentVorial = vorial.getVorial();
                int targetMax = baseMax;
                float regenChance = 1.0f;
                int regenAmount = 1;

                if (events.isVoidCallActive() && currentDimId.equals(ModDimensions.asString(ModDimensions.NOON))) {
                    // Example: with a baseMax of 150 during Void Call in NOON, the cap doubles to
                    // 300, is raised to the 400 floor, and the chance drops to 0.75.
                    targetMax = baseMax * 2; if (targetMax < 400) targetMax = 400; regenChance = 0.75f;
                }
                // This replaces the chance rather than scaling it, so in NOON during both Void
                // Call and GREAT_FROST the chance becomes 0.5.
                if (events.isEventActive(GlobalEventType.GREAT_FROST)) {
                    if (currentDimId.equals(ModDimensions.asString(ModDimensions.HELHEIM))) regenChance = 0.0f;
                    else regenChance = 0.5f;
                }
                if (events.isEventActive(GlobalEventType.VORIAL_TIDES)) {
                    float multiplier = events.getVorialRegenMultiplier(currentDimId);
                    // A multiplier of 2.7 is truncated to a step of 2. A multiplier of 0.5 halves
                    // the chance, for example from 0.5 to 0.25. Exactly 1.0 changes nothing.
                    if (multiplier > 1.0f) regenAmount = (int) multiplier;
                    else if (multiplier < 1.0f) regenChance *= multiplier;
                }

                // Above the cap, for instance after Void Call ends, Vorial drains by 1 per 60
                // ticks no matter what the chance is.
                if (currentVorial > targetMax) {
                    vorial.setVorial(currentVorial - 1);
                    syncVorial(player, vorial);
                } else if (currentVorial < targetMax && regenChance > 0.0f) {
                    if (random.nextFloat() < regenChance) {
                        // The clamp stops a larger step from overshooting: 398 plus 3 with a cap
                        // of 400 gives 400.
                        int newVal = Math.min(currentVorial + regenAmount, targetMax);
                        vorial.setVorial(newVal);
                        syncVorial(player, vorial);
                    }
                }
            });
        });
    }

    private static void handleSolarFlareDamage(ServerPlayer player, ServerLevel level) {
        // Both the m_46461_ check on the level and the m_45527_ check at the player's position
        // must pass before any shade test runs.
        if (!level.m_46461_() || !level.m_45527_(player.m_20183_())) return;

        // 检查遮阳
        BlockPos pos = player.m_20183_();
        boolean shaded = false;
        // Searches a 5x4x5 box (100 positions) from one block below to two blocks above the
        // player; one ATERCENITE_BLOCK or Blocks.f_50354_ block anywhere in it prevents the
        // damage.
        for(BlockPos check : BlockPos.m_121940_(pos.m_7918_(-2, -1, -2), pos.m_7918_(2, 2, 2))) {
            if (level.m_8055_(check).m_60713_(ModRegistry.ATERCENITE_BLOCK.get()) || level.m_8055_(check).m_60713_(Blocks.f_50354_)) {
                shaded = true; break;
            }
        }
        if (shaded) return;

        player.getCapability(VorialCapability.INSTANCE).ifPresent(vorial -> {
            player.getCapability(SKILL_CAP).ifPresent(s -> {
                int max = TertserSkill.getMaxVorialForLevel(s.getCurrentLevel());
                // Guards the division below against a zero or negative cap.
                if (max <= 0) return;
                float ratio = (float) vorial.getVorial() / max;
                if (ratio <= 0.1f) { return; }
                // Damage grows linearly above 10% fill. A full bar (ratio 1.0) deals 7.2 and half
                // full deals 3.2. m_20254_(3) is applied only when damage is dealt.
                float damage = (ratio - 0.1f) * 8.0f;
                if (damage > 0) { player.m_6469_(level.m_269111_().m_269387_(), damage); player.m_20254_(3); }
            });
        });
    }

    private static void handleAudioAndPassiveEffects(ServerPlayer player, ServerLevel level) {
        if (player.f_19797_ % 60 == 0) {
            player.getCapability(VorialCapability.INSTANCE).ifPresent(v -> {
                // 抑制状态下播放音效
                if (v.isSuppressed()) {
                    level.m_5594_(null, player.m_20183_(), SoundEvents.f_11768_, SoundSource.BLOCKS, 0.4f, 0.5f);
                }
            });
        }
        if (player.f_19797_ % 20 == 0 && player.m_21023_(ModMobEffects.EXILE_MARK.get())) {
            // A 1-in-10 roll every 20 ticks plays the sound about once per 200 ticks.
            if (random.nextInt(10) == 0) level.m_5594_(null, player.m_20183_(), SoundEvents.f_12404_, SoundSource.AMBIENT, 0.6f, 0.8f);
        }
        // While VORIAL_CASCADE is present, Vorial is refilled to the cap every tick. A sync
        // happens only when a refill falls on a tick that is a multiple of 5.
        if (player.m_21023_(ModMobEffects.VORIAL_CASCADE.get())) {
            player.getCapability(VorialCapability.INSTANCE).ifPresent(v -> {
                player.getCapability(SKILL_CAP).ifPresent(s -> {
                    int max = TertserSkill.getMaxVorialForLevel(s.getCurrentLevel());
                    if (v.getVorial() < max) {
                        v.setVorial(max);
                        if (player.f_19797_ % 5 == 0) syncVorial(player, v);
                    }
                });
            });
        }
        if (player.f_19797_ % 10 == 0) {
            player.getCapability(SKILL_CAP).ifPresent(s -> {
                if (s.isMadnessActive()) {
                    level.m_8767_(ParticleTypes.f_123799_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 3, 0.3, 0.5, 0.3, 0.02);
                    // Nested inside the 10-tick gate, so the sound plays every 40 ticks while the
                    // particles appear every 10.
                    if (player.f_19797_ % 40 == 0) level.m_5594_(null, player.m_20183_(), SoundEvents.f_276532_, SoundSource.PLAYERS, 0.5f, 0.5f);
                }
            });
        }
    }

    private static void spawnFrostCrystal(ServerLevel level, ServerPlayer player) {
        // The offset ranges from -16 to +15 blocks on each horizontal axis.
        int x = player.m_20183_().m_123341_() + (random.nextInt(32) - 16);
        int z = player.m_20183_().m_123343_() + (random.nextInt(32) - 16);
        int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
        // Spawns 15 blocks above the MOTION_BLOCKING surface, capped at m_151558_ so the entity
        // never starts above that limit.
        int y = Math.min(surfaceY + 15, level.m_151558_());
        ItemStack crystal = new ItemStack(ModRegistry.CRYSTALLIZED_VORIAL_ITEM.get());
        // Each crystal starts with its MeltTimer integer tag at 0.
        crystal.m_41784_().m_128405_("MeltTimer", 0);
        ItemEntity entity = new ItemEntity(level, x + 0.5, y, z + 0.5, crystal);
        entity.m_20242_(false);
        // Starts falling at -0.2 with a small random horizontal drift.
        entity.m_20334_(random.nextGaussian() * 0.1, -0.2, random.nextGaussian() * 0.1);
        level.m_7967_(entity);
        level.m_6263_(null, x, y, z, SoundEvents.f_144243_, SoundSource.WEATHER, 2.0f, 0.5f);
    }

    /**
     * Sends the current value and suppression flag to this one player only.
     */
    private static void syncVorial(ServerPlayer player, VorialCapability cap) {
        VorialNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new VorialSyncPacket(cap.getVorial(), cap.isSuppressed()));
    }
}
