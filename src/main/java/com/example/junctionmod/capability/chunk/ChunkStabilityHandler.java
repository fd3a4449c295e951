package com.example.junctionmod.capability.chunk;

import com.example.junctionmod.ModRegistry;
import com.example.junctionmod.vorial.VorialNetwork;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "junctionmod")
public class ChunkStabilityHandler {

    public static final ResourceLocation CAP_ID = new ResourceLocation("junctionmod", "chunk_stability");

    // 회복량은 100틱(5초)마다 한 번씩 적용됨.
    private static final float REGEN_BASE_5SEC = 0.008333f;
    private static final float REGEN_FAST_5SEC = 0.025f; // 플레이어 부재 6000틱 초과 시
    private static final float REGEN_ATERCENITE_5SEC = 0.004166f; // 아테세렉스 1개당 추가량

    // A mod-bus event: junctionmod adds this listener to the mod bus, not this game-bus subscriber.
    public static void registerCaps(RegisterCapabilitiesEvent event) {
        event.register(IChunkStability.class);
    }

    @SubscribeEvent
    public static void attachCaps(AttachCapabilitiesEvent<LevelChunk> event) {
        if (!event.getObject().getCapability(ChunkStability.INSTANCE).isPresent()) {
            event.addCapability(CAP_ID, new ChunkStabilityProvider());
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // This runs once per level tick, at END and on the server only, which is what makes the
        // ServerLevel cast below hold.
        if (event.phase != TickEvent.Phase.END || event.level.f_46443_)
            return;

        // 성능을 위해 5초마다 1번 실행 (Mod 100 -> 5s)
        if (event.level.m_46467_() % 100 != 0)
            return;

        ServerLevel level = (ServerLevel) event.level;
        long time = level.m_46467_();

        // 최적화: 모든 청크를 순회하지 않음.
        // 플레이어 주변의 로드된 청크들만 대상으로 삼음.

        // Use a Set to prevent processing the same chunk multiple times (e.g. multiple
        // players)
        Set<Long> processedChunks = new HashSet<>();

        // Each player covers a 17 x 17 square of chunks (8 each way), which is 289 chunks. Where
        // squares overlap, the packed-key set makes sure each chunk is handled once.
        for (ServerPlayer player : level.m_6907_()) {
            ChunkPos playerPos = player.m_146902_();
            int radius = 8; // 반경 8청크 (약 128블록) 내의 청크만 관리

            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    int cx = playerPos.f_45578_ + x;
                    int cz = playerPos.f_45579_ + z;
                    long chunkKey = ChunkPos.m_45589_(cx, cz);

                    if (processedChunks.contains(chunkKey))
                        continue;

                    // Chunks the lookup returns null for are skipped and not marked, so another
                    // player's pass can still reach them.
                    LevelChunk chunk = level.m_7726_().m_7131_(cx, cz);
                    if (chunk != null) {
                        processChunk(level, chunk, time, true); // 플레이어가 관리 중이므로 true
                        processedChunks.add(chunkKey);
                    }
                }
            }
        }
    }

    private static void processChunk(ServerLevel level, LevelChunk chunk, long time,
            boolean playerNearby) {
        chunk.getCapability(ChunkStability.INSTANCE).ifPresent(cap -> {

            // The absence is read before the timestamp is set, so the first pass after a long
            // absence still gets the fast rate.
            long absent = time - cap.getLastPlayerTime();

            // 플레이어 도착 시간 갱신
            if (playerNearby) {
                cap.setLastPlayerTime(time);
            }

            // Worked example: base 0.008333 plus 2 atercenite at 0.004166 each gives 0.016665 per
            // 100 ticks. The fast rate replaces the base but not the bonus.
            float currentRegen = REGEN_BASE_5SEC;

            // 마지막 플레이어 방문 후 6000틱 초과: 빠른 회복
            if (absent > 6000L) {
                currentRegen = REGEN_FAST_5SEC;
            }

            // 아테세렉스 개수만큼 회복량 추가
            if (cap.getAterceniteCount() > 0) {
                currentRegen += cap.getAterceniteCount() * REGEN_ATERCENITE_5SEC;
            }

            // Apply Rates
            float oldStability = cap.getStability();
            // A chunk already at 100 gets no regen and no sync.
            if (oldStability < 100.0f) {
                cap.addStability(currentRegen);

                // Netcode sync if significant change, or when the shown value (one decimal) changes
                if (Math.abs(cap.getStability() - oldStability) > 0.01f || Math.round(cap.getStability() * 10) != Math.round(oldStability * 10)) {
                    sendSyncPacket(level, chunk.m_7697_(), cap.getStability());
                }
            }
        });
    }

    // /j_chunkdebug: включает/выключает дебаг чанков у игрока, набравшего команду
    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("j_chunkdebug").requires(src -> src.m_6761_(2))
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_81375_();
                    VorialNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ClientboundToggleDebugPacket());
                    return 1;
                }));
    }

    // Block Place/Break tracking for Atercenite
    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel().m_5776_())
            return;
        if (event.getState().m_60734_() == ModRegistry.ATERCENITE_BLOCK.get()) {
            // The cast assumes the level returns a LevelChunk for this position. The count moves
            // by one per event, so placements not raised as this event are not counted.
            LevelChunk chunk = (LevelChunk) event
                    .getLevel().m_46865_(event.getPos());
            chunk.getCapability(ChunkStability.INSTANCE).ifPresent(cap -> cap.changeAterceniteCount(1));
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel().m_5776_())
            return;
        if (event.getState().m_60734_() == ModRegistry.ATERCENITE_BLOCK.get()) {
            LevelChunk chunk = (LevelChunk) event
                    .getLevel().m_46865_(event.getPos());
            chunk.getCapability(ChunkStability.INSTANCE).ifPresent(cap -> cap.changeAterceniteCount(-1));
        }
    }

    public static void sendSyncPacket(ServerLevel level, ChunkPos pos, float stability) {
        // The packet goes only to players tracking this chunk.
        VorialNetwork.CHANNEL.send(
                PacketDistributor.TRACKING_CHUNK.with(() -> level.m_6325_(pos.f_45578_, pos.f_45579_)),
                new ClientboundChunkStabilityPacket(pos.f_45578_, pos.f_45579_, stability));
    }
}
