/*
 * Damages and unsettles players in the interstice dimension on each server-side player tick, using
 * the player's tick counter to space out the effects. A player who falls below y = -64 is lifted
 * back to y = 300, and that tick ends there. Otherwise they take decay damage every 20 ticks, see
 * particle bursts every 5 ticks and get a title with a random whisper every 100 ticks. The whisper
 * list is fixed and shared by all players.
 */
package com.example.junctionmod.world;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Lets Forge find and register the static event methods below, which is why onPlayerTick is
 * static.
 */
@Mod.EventBusSubscriber(modid = "junctionmod")
public class IntersticeHandler {

    /**
     * Same location as ModDimensions.INTERSTICE, so the dimension check in onPlayerTick matches
     * that dimension.
     */
    public static final ResourceKey<Level> INTERSTICE_KEY = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("junctionmod", "interstice"));
    /**
     * The decay damage type must exist in the damage-type registry, because onPlayerTick looks it
     * up by this key on each tick.
     */
    public static final ResourceKey<DamageType> DECAY_KEY = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("junctionmod", "interstice_decay"));

    // Фразы, показываемые игроку в подзаголовке
    private static final List<String> WHISPERS = List.of(
            "Вернись... стань с нами...",
            "Мы так долго ждали...",
            "Твоя искра может спасти нас...",
            "Ослабь защиту... здесь нет боли...",
            "Мы помнили солнце... теперь помним только тебя...",
            "Не уходи... останься навсегда...",
            "Ты следующий... мы знаем...",
            "Разорви кокон... стань свободным...",
            "Наши голоса станут твоими мыслями...",
            "Мы были как ты... пока не ошиблись...",
            "Твоё тело станет прахом... душа - частью нас...",
            "Мы видели твоё рождение... увидим и падение...",
            "Не доверяй Столпам... они лгут...",
            "Смерть - это начало... нашего единства...",
            "Мы съели богов... ты - лишь закуска...",

            // Латинские фразы
            "Memento mori...",          // Помни о смерти
            "Ave umbra...",             // Приветствую тень
            "Abyssus vocat...",         // Бездна зовет
            "Veni... vidi... perii...", // Пришел... увидел... погиб...
            "Libera nos...",            // Освободи нас...
            "Et in Arcadia ego...",     // И в Аркадии я (смерть пришла)
            "Nos una sumus...",         // Мы едины...
            "Vox clamantis in deserto...", // Глас вопиющего в пустыне...
            "Timor mortis conturbat me...", // Страх смерти меня тревожит...
            "Fiat lux... et facta est nox..." // Да будет свет... и стала ночь...
    );

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, only in the start phase and only on the logical server.
        if (event.phase == TickEvent.Phase.START && !event.player.m_9236_().f_46443_) {
            if (!event.player.m_9236_().m_46472_().equals(INTERSTICE_KEY)) return;

            if (event.player instanceof ServerPlayer player) {
                ServerLevel level = (ServerLevel) player.m_9236_();
                RandomSource random = player.m_217043_();

                // Built before the fall check, so the registry lookup also happens on ticks that
                // end with a teleport.
                DamageSource customSource = new DamageSource(
                        level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(DECAY_KEY)
                );

                // ПАДЕНИЕ НИЖЕ МИРА: возврат наверх без урона от падения
                if (player.m_20186_() < -64) {
                    // Keeps x and z, so a player dropping out at (10, -65, 5) reappears at (10,
                    // 300, 5).
                    player.m_6021_(player.m_20185_(), 300, player.m_20189_());
                    player.m_20334_(0, 0, 0);
                    // Clears the distance already fallen below the world so it is not carried into
                    // the new drop.
                    player.f_19789_ = 0;
                    // Returning here skips damage, particles and whispers for this tick.
                    return;
                }

                // ПЕРИОДИЧЕСКИЙ УРОН раз в секунду
                if (player.f_19797_ % 20 == 0 && player.m_21223_() > 0.0f) {
                    player.m_6469_(customSource, 2.0F);
                }

                // ==========================================
                // ЭФФЕКТЫ
                // ==========================================
                if (player.f_19797_ % 5 == 0) {
                    double x = player.m_20185_();
                    double y = player.m_20186_();
                    double z = player.m_20189_();

                    level.m_8767_(ParticleTypes.f_123783_, x, y + 1.0, z, 20, 3.0, 3.0, 3.0, 0.05);
                    level.m_8767_(ParticleTypes.f_123755_, x, y + 0.5, z, 10, 2.0, 1.0, 2.0, 0.02);
                    level.m_8767_(ParticleTypes.f_123765_, x, y + 1.5, z, 5, 1.0, 2.0, 1.0, 0.1);
                }

                // ВЫВОД РАНДОМНЫХ ФРАЗ
                if (player.f_19797_ % 100 == 0) {
                    // Picks an index from 0 to 24 with equal chance, across the 25 phrases.
                    String msg = WHISPERS.get(random.m_188503_(WHISPERS.size()));
                    // The timing packet goes first so the title that follows fades in over 10
                    // ticks, stays for 60 and fades out over 20. That 90-tick total ends before
                    // the next whisper at 100 ticks.
                    player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 60, 20));
                    player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("§4§k|||||")));
                    player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_("§c" + msg)));
                }
            }
        }
    }
}
