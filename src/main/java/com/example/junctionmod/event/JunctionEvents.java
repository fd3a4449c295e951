package com.example.junctionmod.event;

import com.example.junctionmod.Atercenite.AterceniteManager;
import com.example.junctionmod.vorial.VorialCapability;
import com.example.junctionmod.vorial.VorialNetwork;
import com.example.junctionmod.vorial.VorialSyncPacket;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Обрабатывает игровые события, связанные с Бедствиями (Great Frost, Solar Flare):
 * падение кристаллов, ожог лучами, блокировка лечения.
 * Также управляет переходом в Хельхейм и из него.
 */
@Mod.EventBusSubscriber(modid = "junctionmod")
public class JunctionEvents {

    /**
     * One Random is shared by every player and every roll here, so all players draw from the same
     * sequence.
     */
    private static final Random random = new Random();

    // Ключи измерений
    private static final net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> HELHEIM_KEY =
            net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_,
                    new net.minecraft.resources.ResourceLocation("junctionworlds", "helheim"));
    private static final net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> AMENTI_KEY =
            net.minecraft.resources.ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_,
                    new net.minecraft.resources.ResourceLocation("junctionworlds", "amenti"));

    /**
     * Каждые 20 тиков (1 сек) обрабатывает механики бедствий для каждого игрока на сервере.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the server side runs, so each player is handled once per tick, and
        // the cast below holds for the players that reach it.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_)
            return;

        ServerPlayer player = (ServerPlayer) event.player;

        // Runs once every 20 ticks (ticks 0, 20, 40 and so on). The 5% crystal roll and the
        // 3-second burn are set per second, so changing 20 changes both rates.
        if (player.f_19797_ % 20 == 0) {
            handleGreatFrostMechanics(player);
            handleSunScorchMechanics(player);
        }
    }

    /**
     * Механика Великого Мороза: рядом с игроками в Хельхейме периодически
     * падают кристаллы Вориала.
     */
    private static void handleGreatFrostMechanics(ServerPlayer player) {
        // Мороз влияет только на Хельхейм
        GlobalEventManager manager = GlobalEventManager.get(player.m_284548_());
        // An active event is not enough: the dimension check limits crystal drops to players
        // inside Helheim.
        if (manager.isEventActive(com.example.junctionmod.event.GlobalEventType.GREAT_FROST)
                && player.m_9236_().m_46472_().equals(HELHEIM_KEY)) {

            // 5% шанс каждую секунду сбросить кристалл Вориала
            if (random.nextFloat() < 0.05F) {
                // At 5% per second, a player in Helheim gets on average one crystal every 20
                // seconds.
                spawnFallingCrystal(player.m_284548_(), player);
            }
        }
    }

    /**
     * Механика Великого Ожога: днём игроки в Аменти под открытым небом,
     * вне воды и вне поля Atercenite горят и получают урон.
     */
    private static void handleSunScorchMechanics(ServerPlayer player) {
        GlobalEventManager manager = GlobalEventManager.get(player.m_284548_());

        if (manager.isEventActive(com.example.junctionmod.event.GlobalEventType.SOLAR_FLARE)
                && player.m_9236_().m_46472_().equals(AMENTI_KEY)) {

            // Ticks 0 to 12999 of each 24000-tick day count as day, so 36500 becomes 12500, which
            // is day. A negative value leaves a negative remainder and counts as night.
            long time = player.m_9236_().m_46468_() % 24000L;
            boolean isDay = (time >= 0 && time < 13000L);

            if (isDay && !player.m_20071_()) {
                // The sky check uses the block one above the player's position, so any cover
                // directly overhead prevents the burn.
                BlockPos pos = player.m_20183_().m_7494_();
                // Под открытым небом и вне поля Atercenite
                if (player.m_9236_().m_45527_(pos) && !AterceniteManager.isPlayerInField(player)) {
                    // Поджигаем
                    player.m_20254_(3); // Поджигает на 3 секунды
                    // The fire is renewed every second for 3 seconds, so it lasts up to 3 seconds
                    // after leaving the sun. The 2.0 damage is added on top of the burning.
                    player.m_6469_(player.m_9236_().m_269111_().m_269387_(), 2.0F);
                }
            }
        }
    }

    /**
     * Перехватывает телепортацию между измерениями:
     * — В Хельхейм попасть нельзя пока Мороз активен.
     * — Из Хельхейма можно только потратив 300 Вориала (+ дебафф Cryo Shock).
     */
    @SubscribeEvent
    public static void onDimensionTravel(EntityTravelToDimensionEvent event) {
        // Only server players are limited; every other entity travels freely.
        if (!(event.getEntity() instanceof ServerPlayer player))
            return;

        // Перемещение с тегом SKILL_TRAVEL не ограничивается
        if (player.m_19880_().contains("SKILL_TRAVEL"))
            return;

        ServerLevel currentLevel = (ServerLevel) player.m_9236_();
        net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> toDim = event.getDimension();
        net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> fromDim = currentLevel.m_46472_();

        GlobalEventManager manager = GlobalEventManager.get(player.m_284548_());

        // Outside Great Frost, travel is never blocked or charged.
        if (manager.isEventActive(com.example.junctionmod.event.GlobalEventType.GREAT_FROST)) {
            // Попасть в самый центр морозного ада — нельзя
            if (toDim.equals(HELHEIM_KEY)) {
                event.setCanceled(true);
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                        "§b❄ Великий Мороз сковал пути в Хейлхейм! Проход закрыт."),
                        true);
                // Returning here keeps a move into Helheim from also reaching the exit charge
                // below.
                return;
            }

            // Проход наружу из Хельхейма — берёт энергию Вориала
            if (fromDim.equals(HELHEIM_KEY)) {
                // A lambda cannot assign to a local, so this flag carries the result out of
                // ifPresent.
                java.util.concurrent.atomic.AtomicBoolean canTravel =
                        new java.util.concurrent.atomic.AtomicBoolean(false);

                // If the capability is absent, the flag stays false and the exit is cancelled.
                player.getCapability(VorialCapability.INSTANCE)
                        .ifPresent(s -> {
                            // At least 300 is required: 299 is refused with nothing taken, and
                            // exactly 300 leaves 0.
                            if (s.getVorial() >= 300) {
                                s.consumeVorial(player, 300);
                                // The sync is sent after spending, so the client shows the reduced
                                // amount.
                                VorialNetwork.CHANNEL.send(
                                        net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player),
                                        new VorialSyncPacket(s.getVorial(), s.isSuppressed()));
                                canTravel.set(true);
                            }
                        });

                if (canTravel.get()) {
                    // Успешный переход — Шок Криогное Ядро на 2 минуты (2400 тиков)
                    player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                            com.example.junctionmod.ModRegistry.CRYO_SHOCK_EFFECT.get(), 2400, 0));
                    // Success goes to chat (false); both refusals go to the action bar (true).
                    player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                            "§b❄ Вы прорвались сквозь бурю через портал... (-300 Вориаль)"),
                            false);
                } else {
                    event.setCanceled(true);
                    player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                            "§c❄ Недостаточно энергии для прорыва бури через портал! Требуется 300 Вориаля."),
                            true);
                }
            }
        }
    }

    /**
     * Блокирует ванильную регенерацию здоровья в Хельхейме во время Великого Мороза.
     * Шок Криогного Ядра блокирует абсолютно любое лечение.
     */
    @SubscribeEvent
    public static void onPlayerRegen(net.minecraftforge.event.entity.living.LivingHealEvent event) {
        // This check comes first and covers every living entity, whatever the event or dimension.
        if (event.getEntity().m_21023_(com.example.junctionmod.ModRegistry.CRYO_SHOCK_EFFECT.get())) {
            event.setCanceled(true);
            return;
        }

        if (!(event.getEntity() instanceof ServerPlayer player))
            return;

        GlobalEventManager manager = GlobalEventManager.get(player.m_284548_());
        if (manager.isEventActive(GlobalEventType.GREAT_FROST) && player.m_9236_().m_46472_().equals(HELHEIM_KEY)) {
            // Заглушаем лечение не больше 1.0 при сытости от 18 —
            // так выглядит ванильная регенерация от голода.
            if (event.getAmount() <= 1.0F && player.m_36324_().m_38702_() >= 18) {
                // A 4.0 heal passes, and so does a 1.0 heal at food level 17.
                event.setCanceled(true);
            }
        }
    }

    /**
     * Возвращает множитель восстановления Вориала в зависимости от текущего
     * бедствия и измерения.
     */
    public static float getVorialRegenMultiplier(ServerPlayer player) {
        com.example.junctionmod.event.GlobalEventManager manager = com.example.junctionmod.event.GlobalEventManager
                .get(player.m_284548_());
        String dimId = player.m_9236_().m_46472_().m_135782_().toString();

        // Во время Великого Мороза восстановление замедлено везде,
        // а в Хельхейме остановлено полностью.
        if (manager.isEventActive(com.example.junctionmod.event.GlobalEventType.GREAT_FROST)) {
            // Both namespaces count as Helheim here, but the other handlers match only
            // junctionworlds:helheim.
            if (dimId.equals("junctionworlds:helheim") || dimId.equals("junctionmod:helheim")) {
                return 0.0f; // Полная заморозка (100% штраф) в Helheim
            }
            // Frost returns before the Void Call check, so the two never stack: during Frost the
            // abyss gets 0.5.
            return 0.5f; // Обычная заморозка (50% штраф) во всех остальных мирах
        }

        // Зов Бездны замедляет восстановление в Бездне
        if (manager.isEventActive(com.example.junctionmod.event.GlobalEventType.VOID_CALL)
                && dimId.equals("theabyss:the_abyss")) {
            return 0.9f; // 10% замедление
        }

        return 1.0f;
    }

    // ── Вспомогательные методы ────────────────────────────────────────────────

    /**
     * Спавним падающий кристалл вориала рядом с игроком.
     * Сдвиг по горизонтали — от -16 до 15 блоков, высота — 10 блоков над поверхностью.
     */
    private static void spawnFallingCrystal(ServerLevel level, ServerPlayer player) {
        // Случайное горизонтальное смещение
        int offsetX = random.nextInt(32) - 16;
        int offsetZ = random.nextInt(32) - 16;

        // The cast truncates toward zero, so an x of -3.7 becomes -3, not -4.
        int x = (int) player.m_20185_() + offsetX;
        int z = (int) player.m_20189_() + offsetZ;

        // 10 блоков над поверхностью, но не выше предела высоты мира
        int ySurface = level.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, x, z);
        // Capped at the level's height limit, so a surface near the top still spawns inside the
        // world.
        BlockPos spawnPos = new BlockPos(x, Math.min(ySurface + 10, level.m_151558_()), z);

        ItemStack stack = new ItemStack(com.example.junctionmod.ModRegistry.CRYSTALLIZED_VORIAL_ITEM.get());
        // Every dropped crystal starts with MeltTimer set to 0.
        stack.m_41784_().m_128405_("MeltTimer", 0);

        net.minecraft.world.entity.item.ItemEntity itemEntity = new net.minecraft.world.entity.item.ItemEntity(
                level, spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5, stack);
        // A small random horizontal drift (standard deviation 0.05) and an initial fall of 0.2 per
        // tick.
        itemEntity.m_20334_(random.nextGaussian() * 0.05, -0.2, random.nextGaussian() * 0.05);
        level.m_7967_(itemEntity);
    }

    // ── Fractured Spark ──────────────────────────────────────────────────────

    @net.minecraftforge.eventbus.api.SubscribeEvent
    public static void onLivingHurt(net.minecraftforge.event.entity.living.LivingHurtEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (player.m_21023_(com.example.junctionmod.effect.ModMobEffects.FRACTURED_SPARK.get())) {
                // Увеличиваем входящий урон на 10% от всего
                float originalDamage = event.getAmount();
                // Scales whatever amount reaches this handler: 10 damage becomes 11.
                event.setAmount(originalDamage * 1.1F);
            }
        }
    }
}
