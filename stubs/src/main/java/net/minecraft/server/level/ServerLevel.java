// Host stand-in for the Minecraft API: the server side of a dimension.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final DimensionDataStorage storage;
    private final ServerChunkCache chunkCache;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, RegistryAccess registryAccess, Path dataFolder) {
        super(dimension, false, registryAccess);
        this.server = server;
        this.storage = new DimensionDataStorage(dataFolder);
        this.chunkCache = new ServerChunkCache(this);
    }

    public DimensionDataStorage m_8895_() { return storage; }

    @Override public ServerChunkCache m_7726_() { return chunkCache; }

    @Override public MinecraftServer m_7654_() { return server; }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : hostEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    /**
     * Always reports success, where Minecraft can refuse the entity, for example on a duplicate
     * UUID.
     */
    @Override
    public boolean m_7967_(Entity entity) {
        hostAddEntity(entity);
        return true;
    }

    /**
     * Sends nothing and always returns 0, unlike Minecraft, which sends the particles to nearby
     * players and returns how many it reached.
     */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return 0;
    }

    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null && mc.f_91073_.m_46472_() == m_46472_()) mc.f_91073_.hostRefreshBlockEntity(pos);
    }
}
