/*
 * Implements a blade ritual that m_7203_ starts through m_6672_ only when the TertserSkill level
 * from SKILL_CAP is at least 4. m_5929_ reapplies a short effect on the player and, where f_46443_
 * is set, draws particles. m_5922_ reads chunk stability and the player's skill-based max Vorial,
 * turns stability into a gain fraction, and raises that fraction in the dimension
 * theabyss:the_abyss. It then lowers chunk stability by 1, adds the gain to the player's Vorial,
 * syncs both, and sets a 40-tick cooldown.
 */
package com.example.junctionmod.item;

import com.example.junctionmod.capability.chunk.ChunkStability;
import com.example.junctionmod.capability.chunk.ChunkStabilityHandler;
import com.example.junctionmod.capability.chunk.IChunkStability;
import com.example.junctionmod.tertserskill.ITertserSkill;
import com.example.junctionmod.tertserskill.MadnessManager;
import com.example.junctionmod.tertserskill.TertserSkill;
import com.example.junctionmod.vorial.VorialCapability;
import com.example.junctionmod.vorial.VorialNetwork;
import com.example.junctionmod.vorial.VorialSyncPacket;

import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.network.PacketDistributor;

public class RitualBladeItem extends Item {
    /**
     * Shared by m_7203_ and m_5922_ to read the player's current TertserSkill level.
     */
    private static final Capability<ITertserSkill> SKILL_CAP =
            CapabilityManager.get(new CapabilityToken<>() {});

    private static final int USE_DURATION = 60; // Длительность ритуала в тиках

    public RitualBladeItem() {
        super(new Item.Properties()
                .m_41487_(1)
                .m_41503_(100)
                .m_41497_(Rarity.UNCOMMON));
    }

    @Override
    public UseAnim m_6164_(ItemStack pStack) {
        return UseAnim.BOW;
    }

    @Override
    public int m_8105_(ItemStack pStack) {
        return USE_DURATION;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Инициализируем переменную для хранения уровня
        AtomicReference<Integer> playerLevel = new AtomicReference<>(0);

        // Заполняем переменную данными из Capability
        player.getCapability(SKILL_CAP).ifPresent(skill -> {
            playerLevel.set(skill.getCurrentLevel());
        });

        // Below level 4, the message shows only where f_46443_ is false, and m_19100_ is returned
        // without calling m_6672_.
        if (playerLevel.get() < 4) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237113_("§cВам не хватает контроля для этого ритуала (Нужен уровень 4)."), true);
            }
            return InteractionResultHolder.m_19100_(stack);
        }

        // Only players at level 4 or above reach m_6672_.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int count) {
        if (entity instanceof Player player) {
            // The effect lasts 5 ticks at amplifier 255 and is reapplied on every call, so it
            // holds only while calls continue.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 5, 255, false, false, false));

            // ВИЗУАЛЬНЫЕ ЭФФЕКТЫ (только на клиенте)
            if (level.f_46443_) {
                // Создаем спираль вокруг тела
                double radius = 1.5;
                // The angle grows 0.5 radians per unit of count, so the point circles the player
                // at radius 1.5. For count 0, x is the player's x plus 1.5 and z is unchanged,
                // giving an x velocity of -0.15 that pulls the particle a tenth of the way back
                // toward the centre.
                double angle = count * 0.5; // Скорость вращения

                double x = player.m_20185_() + Math.cos(angle) * radius;
                double z = player.m_20189_() + Math.sin(angle) * radius;

                // Тянущиеся частицы Вориаля
                level.m_7106_(ParticleTypes.f_123765_, x, player.m_20186_(), z,
                        (player.m_20185_() - x) * 0.1,
                        0.1,
                        (player.m_20189_() - z) * 0.1);

                // Каждые 5 тиков частицы падают сверху вниз
                if (count % 5 == 0) {
                    // When count is a multiple of 5, a second particle starts 2 blocks above the
                    // player and moves down at 0.1.
                    level.m_7106_(ParticleTypes.f_123771_, player.m_20185_(), player.m_20186_() + 2.0, player.m_20189_(),
                            0.0, -0.1, 0.0);
                }
            }
        }
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.f_46443_ && entity instanceof ServerPlayer player) {
            // The chunk at the player's block position supplies the stability that is both read
            // and reduced.
            LevelChunk chunk = level.m_46745_(player.m_20183_());

            // Инициализация переменных, которые будем менять внутри лямбд
            float[] stats = new float[]{0, 0, 0}; // [0] Stability, [1] MaxVorial, [2] GainPercent

            // Собираем данные
            chunk.getCapability(ChunkStability.INSTANCE).ifPresent(cap -> stats[0] = cap.getStability());
            // If the player lacks the skill capability, stats[1] stays 0, which makes finalGain 0
            // whatever the stability.
            player.getCapability(SKILL_CAP).ifPresent(skill -> stats[1] = TertserSkill.getMaxVorialForLevel(skill.getCurrentLevel()));

            // РАСЧЕТ ПРОЦЕНТА
            float currentStability = stats[0];

            // Thresholds pick the gain fraction: stability 45 falls into the 30 tier and gives
            // 0.10. A chunk without the capability leaves stats[0] at 0, so it gets the lowest
            // tier and its warning.
            if (currentStability >= 70.0f) {
                stats[2] = 0.15f;
            } else if (currentStability >= 30.0f) {
                stats[2] = 0.10f;
            } else if (currentStability >= 10.0f) {
                stats[2] = 0.05f;
            } else {
                stats[2] = 0.02f;
                player.m_5661_(Component.m_237113_("§cРеальность слишком истощена..."), true);
            }

                        // The dimension is identified by comparing the string form of its key's
                        // location.
                        boolean isAbyss = level.m_46472_().m_135782_().toString().equals("theabyss:the_abyss");

            // Проверяем по ID измерения "theabyss:the_abyss"
            if (isAbyss)
            {
                // The bonus adds to any tier, so stability of 70 or more in that dimension gives
                // 0.20.
                stats[2] += 0.05f; // В бездне прирост выше

                // Шанс сойти с ума, если в Бездне поглощать Вориаль
                if (new Random().nextFloat() < 0.2f)
                {
                    // A new Random is made on each call, and a draw below 0.2 triggers
                    // MadnessManager, a 20% chance per completion there.
                    MadnessManager.applyMadness(player);
                }
            }

            // The cast truncates toward zero: a max Vorial of 250 at 0.15 gives 37.5, which
            // becomes 37.
            int finalGain = (int) (stats[1] * stats[2]);

            // ПРИМЕНЕНИЕ ЭФФЕКТОВ
            chunk.getCapability(ChunkStability.INSTANCE).ifPresent(cap -> {
                // The chunk loses 1 stability on every completion, whatever the gain, and the new
                // value is then synced with chunk.m_7697_().
                cap.addStability(-1.0f);
                ChunkStabilityHandler.sendSyncPacket((ServerLevel) level, chunk.m_7697_(), cap.getStability());
            });

            player.getCapability(VorialCapability.INSTANCE).ifPresent(cap -> {
                // Добавляем игроку поглощённый Вориаль
                cap.addVorial(player, finalGain);

                VorialNetwork.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new VorialSyncPacket(cap.getVorial(), cap.isSuppressed())
                );
                // The message reports finalGain even when it is 0.
                player.m_5661_(Component.m_237113_("§5Поглощено: +" + finalGain + " Вориаль"), true);
            });

            // ЭФФЕКТЫ И КД
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11862_, SoundSource.PLAYERS, 1.0F, 0.5F);
            // The 40-tick cooldown applies to this item; then m_41622_ charges 1 against the
            // stack, and its callback passes the player's m_7655_ to m_21190_.
            player.m_36335_().m_41524_(this, 40);
            stack.m_41622_(1, player, p -> p.m_21190_(player.m_7655_()));
        }
        return stack;
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        // Если игрок отпустил кнопку раньше времени
        if (entity instanceof Player) {
            // Any Player only hears a sound here; no stability, Vorial or stack state changes.
            level.m_5594_(null, entity.m_20183_(), SoundEvents.f_11937_, SoundSource.PLAYERS, 0.5F, 2.0F);
        }
    }
}
