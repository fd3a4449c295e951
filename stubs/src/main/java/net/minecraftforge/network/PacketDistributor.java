// Host stand-in for the Forge API: message targets.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import host.Host;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> p == null ? List.of() : List.of(p));
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(v -> allPlayers());
    public static final PacketDistributor<LevelChunk> TRACKING_CHUNK = new PacketDistributor<>(PacketDistributor::trackingChunk);

    private final Function<T, List<ServerPlayer>> targets;

    private PacketDistributor(Function<T, List<ServerPlayer>> targets) {
        this.targets = targets;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> targets.apply(input.get()));
    }

    public PacketTarget noArg() {
        return new PacketTarget(() -> targets.apply(null));
    }

    private static List<ServerPlayer> allPlayers() {
        return Host.server == null ? List.of() : new ArrayList<>(Host.server.m_6846_().m_11314_());
    }

    /** Players in the chunk's level within 8 chunks of it. */
    private static List<ServerPlayer> trackingChunk(LevelChunk chunk) {
        List<ServerPlayer> out = new ArrayList<>();
        if (chunk == null || Host.server == null) return out;
        ChunkPos cp = chunk.m_7697_();
        for (ResourceKey<Level> key : Host.server.m_129784_()) {
            ServerLevel level = Host.server.m_129880_(key);
            if (level == null || !level.hostChunks().contains(chunk)) continue;
            for (ServerPlayer p : level.m_6907_()) {
                ChunkPos pp = p.m_146902_();
                // A fixed 17 by 17 chunk square around the chunk stands in for Forge's tracking by
                // the server's view distance, so the players chosen can differ from Forge's.
                if (Math.abs(pp.f_45578_ - cp.f_45578_) <= 8 && Math.abs(pp.f_45579_ - cp.f_45579_) <= 8) out.add(p);
            }
        }
        return out;
    }

    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;

        PacketTarget(Supplier<List<ServerPlayer>> players) {
            this.players = players;
        }

        /** The receiving players, resolved now. */
        public List<ServerPlayer> hostPlayers() {
            return players.get();
        }
    }
}
