/*
 * Handles a client's request to jump to another dimension, or to a known Spatial Anchor in it, on
 * the server. The player's Vorial is spent and chunk stability is changed along the way. `decode`
 * and `encode` carry a dimension id and an optional anchor position. `handle` runs a fixed chain
 * of refusals: the Atercenite field, Fractured Spark, Great Frost, anchor checks and Vorial
 * balance. A surviving request then ends in exactly one outcome, tried in this order: a Void Call
 * diversion to NOON, a rift spawn, an anomaly, or the normal move. Every outcome that pays also
 * counts the jump, and the player is then synced through titles, effect packets and `syncSkill`.
 */
package com.example.junctionmod.gui_vorial;

import com.example.junctionmod.Atercenite.AterceniteManager;
import com.example.junctionmod.anchor.SpatialAnchorBlockEntity;
import com.example.junctionmod.capability.chunk.ChunkStability;
import com.example.junctionmod.capability.chunk.ChunkStabilityHandler;
import com.example.junctionmod.effect.ModMobEffects;
import com.example.junctionmod.entity.ModEntities;
import com.example.junctionmod.event.GlobalEventManager;
import com.example.junctionmod.event.GlobalEventType;
import com.example.junctionmod.partikls.TeleportEffectPacket;
import com.example.junctionmod.tertserskill.ITertserSkill;
import com.example.junctionmod.tertserskill.MadnessManager;
import com.example.junctionmod.tertserskill.TertserSkill;
import com.example.junctionmod.tertserskill.TertserSkillSyncPacket;
import com.example.junctionmod.vorial.VorialCapability;
import com.example.junctionmod.vorial.VorialNetwork;
import com.example.junctionmod.vorial.VorialSyncPacket;
import com.example.junctionmod.world.IntersticeHandler;
import com.example.junctionmod.world.ModDimensions;

import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class TeleportRequestPacket {
    /**
     * Skill capability looked up by token; `handle` assumes its implementation is a `TertserSkill`
     * and casts to it.
     */
    private static final Capability<ITertserSkill> SKILL_CAP = CapabilityManager.get(new CapabilityToken<>() {});
    private final String dimensionId;
    private final BlockPos targetAnchor;

    /**
     * Candidate worlds for a critical anomaly failure, eleven keys in all. The current level is
     * filtered out before one is drawn, and a key whose level isn't loaded leads to no move.
     */
    public static final List<ResourceKey<Level>> ALL_WORLDS = List.of(
            Level.f_46428_, Level.f_46429_,
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("junctionworlds:helheim")),
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("junctionworlds:amenti")),
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("aether:the_aether")),
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("macabre:the_pit")),
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("blue_skies:everbright")),
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("blue_skies:everdawn")),
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("valoria:the_valoria")),
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_afterdark:afterdark")),
            ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("theabyss:the_abyss"))
    );

    public TeleportRequestPacket(String dimensionId) { this(dimensionId, null); }
    public TeleportRequestPacket(String dimensionId, BlockPos targetAnchor) {
        this.dimensionId = dimensionId;
        this.targetAnchor = targetAnchor;
    }

    /**
     * Reads fields in the exact order `encode` writes them: string, presence flag, then the
     * position only when the flag is true.
     */
    public static TeleportRequestPacket decode(FriendlyByteBuf buf) {
        String dim = buf.m_130277_();
        boolean hasAnchor = buf.readBoolean();
        BlockPos pos = hasAnchor ? buf.m_130135_() : null;
        return new TeleportRequestPacket(dim, pos);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(dimensionId);
        buf.writeBoolean(targetAnchor != null);
        if (targetAnchor != null) buf.m_130064_(targetAnchor);
    }

    /**
     * All work is queued for the server thread. The packet is marked handled after queuing,
     * whatever the queued work later decides.
     */
    public static void handle(TeleportRequestPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            MinecraftServer server = player.m_20194_();
            if (server == null) return;

            ServerLevel level = (ServerLevel) player.m_9236_();
            GlobalEventManager events = GlobalEventManager.get(level);
            boolean hasCascade = player.m_21023_(ModMobEffects.VORIAL_CASCADE.get());
            boolean isAnchorJump = msg.targetAnchor != null;

            ResourceLocation currentDimLoc = level.m_46472_().m_135782_();
            // A malformed id yields null here, and the request is dropped without any feedback.
            ResourceLocation targetDimLoc = ResourceLocation.m_135820_(msg.dimensionId);
            if (targetDimLoc == null) return;

            // 0. БЛОКИРОВКА АТЕРЦЕНИТОМ
            if (AterceniteManager.isPlayerInField(player)) {
                sendTitle(player, "§c⚠ БЛОКИРОВКА АТЕРЦЕНИТОМ", 0xFFFF5555);
                ctx.get().setPacketHandled(true);
                return;
            }

            // 0.5 БЛОКИРОВКА ЭФФЕКТОМ "ИСКРА РАСКОЛОТА" (только якоря)
            if (player.m_21023_(ModMobEffects.FRACTURED_SPARK.get()) && isAnchorJump) {
                sendTitle(player, "§c⚡ ИСКРА РАСКОЛОТА", 0xFFFF5555);
                player.m_5661_(Component.m_237113_("§cВы слишком слабы, чтобы фокусироваться на Якорях."), true);
                ctx.get().setPacketHandled(true);
                return;
            }

            // 1. ПРОВЕРКА БЛОКИРОВКИ (ИЗОЛЯЦИЯ)
            if (events.isEventActive(GlobalEventType.GREAT_FROST) && targetDimLoc.m_135815_().contains("helheim") && !hasCascade) {
                sendTitle(player, "§b❄ МИР ЗАМЕРЗ (ВХОД ЗАКРЫТ)", 0xFF55FFFF);
                player.m_5661_(Component.m_237113_("§bВеликий Мороз не пускает вас в Хейлхейм."), true);
                ctx.get().setPacketHandled(true);
                return;
            }

            // 2. РАСЧЕТ СТОИМОСТИ
            int cost = 200;
            if (isAnchorJump) cost += 50;
            if (events.isEventActive(GlobalEventType.GREAT_FROST) && currentDimLoc.m_135815_().contains("helheim")) cost = 300;
            if (events.isEventActive(GlobalEventType.VOID_CALL) && currentDimLoc.toString().equals("theabyss:the_abyss")) cost = 300;

            // 3. ПРОВЕРКА ЯКОРЯ
            if (isAnchorJump) {
                ResourceKey<Level> targetKey = ResourceKey.m_135785_(
                        Registries.f_256858_, targetDimLoc);
                ServerLevel targetLevel = server.m_129880_(targetKey);

                // Только известный игроку Якорь: иначе место не загружается
                if (targetLevel == null || !player.getCapability(SKILL_CAP).map(s -> s.isAnchorKnown(GlobalPos.m_122643_(targetKey, msg.targetAnchor))).orElse(false)) {
                    sendTitle(player, "§c❌ СИГНАЛ ПОТЕРЯН", 0xFFFF0000);
                    return;
                }

                BlockEntity be = targetLevel.m_7702_(msg.targetAnchor);
                if (!(be instanceof SpatialAnchorBlockEntity anchor)) {
                    sendTitle(player, "§c❌ СИГНАЛ ПОТЕРЯН", 0xFFFF0000);
                    return;
                }
                if (!anchor.isActive()) {
                    sendTitle(player, "§c⚠ ЯКОРЬ ОТКЛЮЧЕН", 0xFFFF5555);
                    ctx.get().setPacketHandled(true);
                    return;
                }
                // Owners pass even if their own UUID is on the ban list.
                if (!anchor.isOwner(player) && anchor.isBanned(player.m_20148_())) {
                    sendTitle(player, "§c⛔ ДОСТУП ЗАПРЕЩЕН", 0xFFFF5500);
                    ctx.get().setPacketHandled(true);
                    return;
                }
            }

            // 4. ПРОВЕРКА ВОРИАЛА
            int finalCost = cost;
            // If either capability is missing, the nested `ifPresent` calls do nothing and the
            // request ends silently. Cascade skips the balance check, because `payCost` then
            // charges health instead.
            player.getCapability(VorialCapability.INSTANCE).ifPresent(cap -> {
                if (!hasCascade && cap.getVorial() < finalCost) {
                    sendTitle(player, "§c⚡ НУЖНО " + finalCost + " VORIAL", 0xFFFF5555);
                    return;
                }

                player.getCapability(SKILL_CAP).ifPresent(skillHolder -> {
                    TertserSkill skill = (TertserSkill) skillHolder;
                    Random rand = new Random();

                    // Прыжок засчитывается вместе с оплатой, а не при отказе
                    BlockPos origin = player.m_20183_();
                    // Run only together with `payCost`, so refused or failed jumps are neither
                    // charged nor counted.
                    Runnable countJump = () -> {
                        if (skill.incrementJumps()) {
                            sendTitle(player, "§6✦ ГОТОВНОСТЬ К ВОЗВЫШЕНИЮ ✦", 0xFFFFAA00);
                            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                    SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0f, 1.0f);
                        }
                        impactChunkStability(level, origin, -1.0f);
                    };

                    int currentLvl = skill.getCurrentLevel();

                    // 5. ЗОВ ПУСТОТЫ: перенос в NOON (25%)
                    if (events.isEventActive(GlobalEventType.VOID_CALL) && !hasCascade && rand.nextDouble() < 0.25) {
                        ServerLevel noonLevel = server.m_129880_(ModDimensions.NOON);
                        if (noonLevel != null) {
                            payCost(player, cap, finalCost, hasCascade); countJump.run();
                            sendTitle(player, "§5👁 ПУСТОТА ЗОВЕТ...", 0xFFAA00AA);
                            sendEffectPacket(player, true);
                            // The "SKILL_TRAVEL" tag is added just before the move call and
                            // removed right after it; every move in this handler is bracketed the
                            // same way.
                            player.m_20049_("SKILL_TRAVEL");
                            BlockPos safePos = findSafeTeleportSpot(noonLevel, player);
                            player.m_8999_(noonLevel, safePos.m_123341_() + 0.5, safePos.m_123342_(), safePos.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
                            player.m_20137_("SKILL_TRAVEL");
                            sendEffectPacket(player, false);
                            impactChunkStability(noonLevel, safePos, -1.0f); syncSkill(player, skill);
                            return;
                        }
                    }

                    // 6. СПЕЦ-ЭФФЕКТ: РАЗЛОМ (5 Level)
                    if (currentLvl >= 5 && !level.m_46472_().equals(IntersticeHandler.INTERSTICE_KEY)) {
                        // Chance rises 3.5% per level above 4 and is capped at 25%. Level 5 gives
                        // 0.035, level 11 gives 0.245, and level 12 would give 0.28 but is clamped
                        // to 0.25.
                        double riftChance = (currentLvl - 4) * 0.035;
                        if (riftChance > 0.25) riftChance = 0.25;
                        if (rand.nextDouble() < riftChance) {
                            payCost(player, cap, finalCost, hasCascade); countJump.run();
                            // The rift is placed two blocks ahead along the look vector's
                            // horizontal parts and one block above the player's feet. It carries
                            // the requested dimension id, the skill level and 2.
                            double x = player.m_20185_() + (player.m_20154_().f_82479_ * 2.0);
                            double y = player.m_20186_() + 1.0;
                            double z = player.m_20189_() + (player.m_20154_().f_82481_ * 2.0);
                            ModEntities.RiftEntity rift = new ModEntities.RiftEntity(level, x, y, z, msg.dimensionId, currentLvl, 2);
                            level.m_7967_(rift);
                            level.m_6263_(null, x, y, z, SoundEvents.f_11983_, SoundSource.PLAYERS, 1.0f, 0.5f);
                            sendTitle(player, "§5⚠ РАЗЛОМ ОТКРЫТ", 0xFFAA00AA); syncSkill(player, skill);
                            return;
                        }
                    }

                    // 7. РАСЧЕТ ШАНСА АНОМАЛИИ
                    double baseAnomalyChance = skill.getAnomalyChance();
                    // Cascade zeroes the skill's own chance, but Exile Mark is added afterwards,
                    // so a marked player under Cascade still has a 25% anomaly chance.
                    if (hasCascade) baseAnomalyChance = 0.0;
                    if (player.m_21023_(ModMobEffects.EXILE_MARK.get())) baseAnomalyChance += 0.25;

                    double anomalyRoll = rand.nextDouble();
                    if (anomalyRoll < baseAnomalyChance) {
                        payCost(player, cap, finalCost, hasCascade); countJump.run();
                        skill.incrementAnomalies();
                        // Together with the -1 from `countJump` at the origin, an anomaly lowers
                        // the chunk's stability by 3 in total.
                        impactChunkStability(level, player.m_20183_(), -2.0f);
                        if (skill.recordAnomalyEvent()) {
                            // Exile Mark lasts 20 * 60 * 15 = 18000 ticks (15 minutes) at
                            // amplifier 0.
                            player.m_7292_(new MobEffectInstance(ModMobEffects.EXILE_MARK.get(), 20 * 60 * 15, 0));
                            player.m_5661_(Component.m_237113_("§4Вы слишком часто тревожили пространство. Клеймо Изгнанника наложено."), false);
                        }
                        // `sub` is uniform in 1..100. The threshold is read after the mark may
                        // have just been applied, so a freshly branded player already uses 90.
                        // Unmarked: 1–65 a stumble (65%), 66–99 a random world (34%), 100 the
                        // Interstice (1%). Marked: 66–90 a random world (25%), 91–100 the
                        // Interstice (10%).
                        int sub = rand.nextInt(100) + 1;
                        int fatalThreshold = player.m_21023_(ModMobEffects.EXILE_MARK.get()) ? 90 : 99;
                        player.m_20049_("SKILL_TRAVEL");
                        if (sub <= 65) {
                            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
                            sendTitle(player, "§e⚠ СРЫВ ПЕРЕМЕЩЕНИЯ", 0xFFFFFF55);
                            sendEffectPacket(player, true);
                        } else if (sub <= fatalThreshold) {
                            List<ResourceKey<Level>> possibleWorlds = ALL_WORLDS.stream().filter(key -> !key.equals(level.m_46472_())).toList();
                            ResourceKey<Level> randomWorldKey = possibleWorlds.get(rand.nextInt(possibleWorlds.size()));
                            ServerLevel neighborLevel = server.m_129880_(randomWorldKey);
                            if (neighborLevel != null) {
                                BlockPos pos = null;
                                // Up to 15 random spots are tried to avoid an Atercenite field. If
                                // all are covered, the player stays put with a failure title,
                                // though the cost is already paid.
                                for (int i = 0; i < 15; i++) {
                                    BlockPos candidate = findSafeTeleportSpot(neighborLevel, player);
                                    if (!AterceniteManager.isLocationInField(neighborLevel, candidate)) {
                                        pos = candidate; break;
                                    }
                                }
                                if (pos != null) {
                                    sendEffectPacket(player, true);
                                    player.m_8999_(neighborLevel, pos.m_123341_()+0.5, pos.m_123342_(), pos.m_123343_()+0.5, player.m_146908_(), player.m_146909_());
                                    syncPlayerEffects(player);
                                    // Turns the world's path into a display name, e.g. "the_pit"
                                    // becomes "THE PIT".
                                    String worldName = randomWorldKey.m_135782_().m_135815_().replace("_", " ").toUpperCase();
                                    sendTitle(player, "§e🌀 КРИТИЧЕСКИЙ СБОЙ: " + worldName, 0xFFFFAA00);
                                    sendEffectPacket(player, false);
                                } else sendTitle(player, "§c⚠ СБОЙ: РЕЗОНАНС ЦЕЛИ", 0xFFFF5555);
                            }
                        } else {
                            ServerLevel intersticeLevel = server.m_129880_(IntersticeHandler.INTERSTICE_KEY);
                            if (intersticeLevel != null) {
                                sendEffectPacket(player, true);
                                // Arrives at y = 300 over the same x/z, with no safe-spot search.
                                // The effect resync follows because the dimension has changed.
                                player.m_8999_(intersticeLevel, player.m_20185_(), 300, player.m_20189_(), player.m_146908_(), player.m_146909_());
                                syncPlayerEffects(player);
                                player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 60, 20));
                                player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("§4§lМЕЖМИРЬЕ")));
                                sendEffectPacket(player, false);
                            } else player.m_6074_();
                        }
                        player.m_20137_("SKILL_TRAVEL"); syncSkill(player, skill);
                        return;
                    }

                    // 8. ПЕРЕМЕЩЕНИЕ
                    String actualTargetId = MadnessManager.processTeleport(player, msg.dimensionId);
                    ResourceKey<Level> targetDim = ResourceKey.m_135785_(Registries.f_256858_,
                            ResourceLocation.m_135820_(actualTargetId));
                    ServerLevel targetLevel = server.m_129880_(targetDim);

                    // This failure comes before any payment, so nothing is charged.
                    if (targetLevel == null) {
                        sendTitle(player, "§c❌ МИР НЕ НАЙДЕН", 0xFFFF0000);
                        return;
                    }

                    // ПОИСК ТОЧКИ (ПРОВЕРКА АТЕРЦЕНИТА)
                    BlockPos finalTargetPos = null;
                    boolean foundValidSpot = false;
                    // Якорь стоит только в своем мире, а не в мире, куда увело Безумие
                    boolean toAnchor = msg.targetAnchor != null && targetDim.m_135782_().equals(targetDimLoc);
                    // An anchor jump starts with a single attempt. If the block above the anchor
                    // fails the `m_46859_` check, the loop switches to a random spot and raises
                    // the limit to 15. If the block above passes but lies in a field, the one
                    // attempt is spent and the jump is suppressed.
                    int attempts = toAnchor ? 1 : 15;

                    for (int i = 0; i < attempts; i++) {
                        BlockPos candidate;
                        if (i == 0 && toAnchor) {
                            candidate = msg.targetAnchor.m_7494_();
                            if (!targetLevel.m_46859_(candidate)) {
                                candidate = findSafeTeleportSpot(targetLevel, player);
                                attempts = 15;
                            }
                        } else {
                            candidate = findSafeTeleportSpot(targetLevel, player);
                        }

                        // The candidate's chunk is fetched before the Atercenite lookup on that
                        // position.
                        targetLevel.m_46865_(candidate);

                        if (!AterceniteManager.isLocationInField(targetLevel, candidate)) {
                            finalTargetPos = candidate;
                            foundValidSpot = true;
                            break;
                        }
                    }

                    if (!foundValidSpot) {
                        sendTitle(player, "§c⚠ ЦЕЛЬ ПОДАВЛЕНА", 0xFFFF5555);
                        player.m_5661_(Component.m_237113_("§cВсе точки назначения перекрыты Атерценитом."), true);
                        return;
                    }

                    sendEffectPacket(player, true);
                    player.m_20049_("SKILL_TRAVEL");
                    player.m_8999_(targetLevel, finalTargetPos.m_123341_() + 0.5, finalTargetPos.m_123342_(), finalTargetPos.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
                    player.m_20137_("SKILL_TRAVEL");

                    // СИНХРОНИЗАЦИЯ: Проверяем, куда реально попал игрок
                    boolean teleportSuccessful = player.m_9236_().m_46472_().equals(targetDim);

                    if (teleportSuccessful) {
                        payCost(player, cap, finalCost, hasCascade); countJump.run();
                        syncPlayerEffects(player);
                        targetLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11738_, SoundSource.AMBIENT, 2.0f, 0.5f);
                        if (hasCascade) {
                            // The Cascade arrival triggers an explosion of power 2 at the player
                            // with `ExplosionInteraction.NONE`.
                            targetLevel.m_254849_(player, player.m_20185_(), player.m_20186_(), player.m_20189_(), 2.0f, Level.ExplosionInteraction.NONE);
                            sendTitle(player, "§c§lУДАР РЕАЛЬНОСТИ", 0xFFFF0000);
                        }
                        impactChunkStability(targetLevel, finalTargetPos, -1.0f);
                        sendTitle(player, "§a🌌 ПЕРЕХОД УСПЕШЕН", 0xFF55FF55);
                    } else {
                        sendTitle(player, "§c⛔ ПЕРЕХОД ЗАБЛОКИРОВАН", 0xFFFF0000);
                    }
                    sendEffectPacket(player, false); syncSkill(player, skill);
                });
            });
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Cascade turns the price into 3 damage plus a sound and leaves Vorial untouched. Otherwise
     * the cost is removed and the new balance and suppression flag are sent to the client.
     */
    private static void payCost(ServerPlayer player, VorialCapability cap, int cost, boolean hasCascade) {
        if (hasCascade) {
            player.m_6469_(player.m_269291_().m_269425_(), 3.0f);
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12001_, SoundSource.PLAYERS, 1.0f, 1.5f);
        } else {
            cap.removeVorial(cost);
            VorialNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new VorialSyncPacket(cap.getVorial(), cap.isSuppressed()));
        }
    }

    private static void sendTitle(ServerPlayer player, String text, int color) {
        // The title timings are 10 ticks fade-in, 40 ticks stay and 10 ticks fade-out; the color
        // is applied to the whole text's style.
        player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 40, 10));
        player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_(text).m_130938_(s -> s.m_178520_(color))));
    }

    private static void sendEffectPacket(ServerPlayer player, boolean start) {
        // The start or end flag lets the client bracket the move with its effect; callers send
        // true before the move and false after.
        VorialNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new TeleportEffectPacket(player.m_19879_(), start));
    }

    private static void syncSkill(ServerPlayer player, TertserSkill skill) {
        VorialNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                TertserSkillSyncPacket.of(skill));
    }

    /**
     * Picks up to 200 random columns within 100 blocks of the level's `m_220360_` position and
     * scans each one from the top down. Because the distance is uniform rather than square-rooted,
     * points cluster toward the center. The first block found is the highest in the column where
     * both it and the block above have no fluid and pass `m_46859_`, while the block below fails
     * `m_46859_`, has no fluid and is neither `f_50752_` nor `f_50450_`.
     */
    public static BlockPos findSafeTeleportSpot(ServerLevel level, ServerPlayer player) {
        Random random = new Random();
        BlockPos center = level.m_220360_();
        int radius = 100;
        int searchTopY = level.m_151558_();
        int searchBottomY = level.m_141937_();
        // In `Level.f_46429_` the scan is limited to y 118 down to 33, since the loop stops above
        // the bottom bound.
        if (level.m_46472_() == Level.f_46429_) { searchTopY = 118; searchBottomY = 32; }

        for (int attempt = 0; attempt < 200; attempt++) {
            double angle = random.nextDouble() * Math.PI * 2;
            double dist = random.nextDouble() * radius;
            int x = (int) (center.m_123341_() + Math.cos(angle) * dist);
            int z = (int) (center.m_123343_() + Math.sin(angle) * dist);
            for (int y = searchTopY; y > searchBottomY; y--) {
                BlockPos current = new BlockPos(x, y, z);
                if (level.m_6425_(current).m_76178_() && level.m_6425_(current.m_7494_()).m_76178_() && level.m_46859_(current) && level.m_46859_(current.m_7494_())) {
                    BlockPos below = current.m_7495_();
                    if (!level.m_46859_(below) && level.m_6425_(below).m_76178_() && !level.m_8055_(below).m_60713_(Blocks.f_50752_) && !level.m_8055_(below).m_60713_(Blocks.f_50450_)) return current;
                }
            }
        }
        // Fallback when all 200 columns fail: start at the center column at y 70 (for `f_46429_`)
        // or 80 and climb until `m_46859_` holds. If the climb reaches the top height, reset and
        // descend instead. The result may still be the world's top or bottom edge.
        int fallbackY = (level.m_46472_() == Level.f_46429_) ? 70 : 80;
        BlockPos.MutableBlockPos fallback = new BlockPos.MutableBlockPos(center.m_123341_(), fallbackY, center.m_123343_());
        while (fallback.m_123342_() < level.m_151558_() && !level.m_46859_(fallback)) fallback.m_122184_(0, 1, 0);
        if (fallback.m_123342_() >= level.m_151558_()) { fallback.m_142448_(fallbackY); while (fallback.m_123342_() > level.m_141937_() && !level.m_46859_(fallback)) fallback.m_122184_(0, -1, 0); }
        return fallback.m_7949_();
    }

    /**
     * The change in `amount` is added to the containing chunk's stability, and the new value is
     * sent through `ChunkStabilityHandler` with that chunk's position.
     */
    private static void impactChunkStability(ServerLevel level, BlockPos pos, float amount) {
        LevelChunk chunk = level.m_46745_(pos);
        chunk.getCapability(ChunkStability.INSTANCE).ifPresent(cap -> {
            cap.addStability(amount);
            ChunkStabilityHandler.sendSyncPacket(level, chunk.m_7697_(), cap.getStability());
        });
    }

    /**
     * Resends every active effect after a move between levels, so the client's effect list matches
     * the server's.
     */
    private static void syncPlayerEffects(ServerPlayer player) {
        for (MobEffectInstance effect : player.m_21220_()) player.f_8906_.m_9829_(new ClientboundUpdateMobEffectPacket(player.m_19879_(), effect));
    }
}
