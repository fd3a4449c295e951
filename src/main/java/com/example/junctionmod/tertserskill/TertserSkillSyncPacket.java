/*
 * Carries a snapshot of a Tertser skill from server to client: level, jump and anomaly counters,
 * the owned-anchor count, and the known anchors with a name list that matches them by index. of()
 * builds the packet from an ITertserSkill. encode writes five ints, then a count-prefixed list of
 * anchor entries, and decode reads back in exactly that order, so the two must change together.
 * handle queues the client-side handler on the main thread and marks the packet handled.
 */
package com.example.junctionmod.tertserskill;

import com.example.junctionmod.client.ClientPayloadHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Пакет синхронизации данных скилла Tertser.
 * Отправляется с сервера на клиент для обновления:
 * - Уровень скилла
 * - Счётчики прыжков и аномалий
 * - Список известных якорей (для просмотра на клиенте)
 */
public class TertserSkillSyncPacket {

    private final int currentLevel; // уровень скилла
    private final int jumpsCount;
    private final int totalJumpsCount;
    private final int anomaliesCount;
    private final int ownedAnchors;
    private final List<GlobalPos> knownAnchors; // Известные якоря для просмотра на клиенте
    /**
     * Matched to knownAnchors by index; encode tolerates a null or shorter list.
     */
    private final List<String> knownAnchorNames; // Имена якорей (параллельный список)

    /**
     * Both lists are stored by reference without copying, so a caller that mutates them after
     * construction changes what gets encoded.
     */
    public TertserSkillSyncPacket(int currentLevel, int jumpsCount, int totalJumpsCount, int anomaliesCount,
            int ownedAnchors, List<GlobalPos> knownAnchors, List<String> knownAnchorNames) {
        this.currentLevel = currentLevel;
        this.jumpsCount = jumpsCount;
        this.totalJumpsCount = totalJumpsCount;
        this.anomaliesCount = anomaliesCount;
        this.ownedAnchors = ownedAnchors;
        this.knownAnchors = knownAnchors;
        this.knownAnchorNames = knownAnchorNames;
    }

    public TertserSkillSyncPacket(int currentLevel, int jumpsCount, int totalJumpsCount, int anomaliesCount,
            int ownedAnchors, List<GlobalPos> knownAnchors) {
        // With an empty name list, encode sends every anchor under the fallback name "Unknown".
        this(currentLevel, jumpsCount, totalJumpsCount, anomaliesCount, ownedAnchors, knownAnchors, new ArrayList<>());
    }

    public TertserSkillSyncPacket(int currentLevel, int jumpsCount, int totalJumpsCount, int anomaliesCount) {
        // Counter-only form: zero owned anchors and empty anchor and name lists, so encode writes
        // an anchor count of 0.
        this(currentLevel, jumpsCount, totalJumpsCount, anomaliesCount, 0, new ArrayList<>(), new ArrayList<>());
    }

    // Полный пакет скилла: счётчики, якоря и их имена ("Unknown" для безымянных)
    public static TertserSkillSyncPacket of(ITertserSkill skill) {
        // The name list is produced by mapping each known anchor through getAnchorNames(), so it
        // has the same length and order as the anchor list; Stream.toList() makes it unmodifiable.
        return new TertserSkillSyncPacket(skill.getCurrentLevel(), skill.getJumpsCount(), skill.getTotalJumpsCount(),
                skill.getAnomaliesCount(), skill.getOwnedAnchorsCount(), skill.getKnownAnchors(),
                skill.getKnownAnchors().stream().map(gp -> skill.getAnchorNames().getOrDefault(gp, "Unknown")).toList());
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public int getJumpsCount() {
        return jumpsCount;
    }

    public int getTotalJumpsCount() {
        return totalJumpsCount;
    }

    public int getAnomaliesCount() {
        return anomaliesCount;
    }

    public int getOwnedAnchors() {
        return ownedAnchors;
    }

    public List<GlobalPos> getKnownAnchors() {
        return knownAnchors;
    }

    public List<String> getKnownAnchorNames() {
        return knownAnchorNames;
    }

    public static void encode(TertserSkillSyncPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.currentLevel);
        buf.writeInt(msg.jumpsCount);
        buf.writeInt(msg.totalJumpsCount);
        buf.writeInt(msg.anomaliesCount);
        buf.writeInt(msg.ownedAnchors);
        // Кодируем список GlobalPos и имён
        buf.writeInt(msg.knownAnchors.size());
        for (int i = 0; i < msg.knownAnchors.size(); i++) {
            GlobalPos gp = msg.knownAnchors.get(i);
            // Fallback for missing names: with 3 anchors and 1 name, entries 2 and 3 go out as
            // "Unknown", so every entry still carries a string for decode to read.
            String name = (msg.knownAnchorNames != null && i < msg.knownAnchorNames.size())
                    ? msg.knownAnchorNames.get(i)
                    : "Unknown";
            // Per-entry order is dimension id, then position, then name, matching the three reads
            // in decode's loop.
            buf.m_130085_(gp.m_122640_().m_135782_()); // dimension id
            buf.m_130064_(gp.m_122646_()); // blockpos
            buf.m_130070_(name); // name
        }
    }

    public static TertserSkillSyncPacket decode(FriendlyByteBuf buf) {
        int currentLevel = buf.readInt();
        int jumpsCount = buf.readInt();
        int totalJumpsCount = buf.readInt();
        int anomaliesCount = buf.readInt();
        int ownedAnchors = buf.readInt();
        // The anchor count comes from the stream itself; a count of 0 yields two empty lists.
        int anchorCount = buf.readInt();
        List<GlobalPos> knownAnchors = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < anchorCount; i++) {
            // Rebuilds the level key from the dimension id that was read.
            ResourceKey<net.minecraft.world.level.Level> dim = ResourceKey
                    .m_135785_(Registries.f_256858_, buf.m_130281_());
            net.minecraft.core.BlockPos bp = buf.m_130135_();
            knownAnchors.add(GlobalPos.m_122643_(dim, bp));
            names.add(buf.m_130277_());
        }
        // Decoded lists are mutable ArrayLists, unlike the unmodifiable name list that of()
        // produces.
        return new TertserSkillSyncPacket(currentLevel, jumpsCount, totalJumpsCount, anomaliesCount, ownedAnchors,
                knownAnchors, names);
    }

    public static void handle(TertserSkillSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork moves handling onto the main thread, and DistExecutor runs the inner
        // supplier only on the client, so a server never executes ClientPayloadHandler code.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPayloadHandler.handleTertserSkillSync(msg)));
        // Marked handled immediately, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
