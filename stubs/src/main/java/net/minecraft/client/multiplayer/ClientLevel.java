// Host stand-in for the Minecraft API: the client level; shows a server level's blocks and entities, keeps its own block-entity copies.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    private final ServerLevel shown;
    private final Map<BlockPos, BlockEntity> copies = new HashMap<>();
    private final Set<BlockPos> pending = new LinkedHashSet<>();
    private boolean deferring;
    private LocalPlayer player;
    public int hostParticles, hostSounds;

    public ClientLevel(Minecraft minecraft, ServerLevel shown) {
        super(shown.m_46472_(), true, shown.m_9598_());
        this.shown = shown;
    }

    /** The local player, listed instead of its server twin. */
    public void hostSetPlayer(LocalPlayer player) {
        this.player = player;
        player.hostSetLevel(this);
    }

    private boolean isTwin(Entity e) {
        return player != null && e instanceof ServerPlayer && e.m_20148_().equals(player.m_20148_());
    }

    /**
     * Unlike Minecraft's client level, which keeps its own entities, these lists hold the server
     * level's entities, with the server player that shares the local player's UUID swapped for the
     * local player.
     */
    private <T> List<T> shownAs(List<? extends Entity> list, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Entity e : list) {
            Entity c = isTwin(e) ? player : e;
            if (type.isInstance(c))
                out.add(type.cast(c));
        }
        return out;
    }

    @Override
    public List<Entity> hostEntities() {
        return shownAs(shown.hostEntities(), Entity.class);
    }

    @Override
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<Entity> all = new ArrayList<>(shown.m_45933_(null, box));
        return shownAs(all, type);
    }

    @Override
    public List<Entity> m_45933_(Entity except, AABB box) {
        List<Entity> out = shownAs(shown.m_45933_(null, box), Entity.class);
        out.remove(except);
        return out;
    }

    @Override
    public List<? extends Player> m_6907_() {
        return shownAs(shown.m_6907_(), Player.class);
    }

    @Override
    public Player m_46003_(UUID id) {
        return player != null && player.m_20148_().equals(id) ? player : shown.m_46003_(id);
    }

    @Override
    public Entity m_6815_(int id) {
        Entity e = shown.m_6815_(id);
        return e != null && isTwin(e) || e == null && player != null && player.m_19879_() == id ? player : e;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        // These lookups and the ones below read the server level directly, whereas Minecraft's
        // client level answers from chunk data it was sent.
        return shown.m_8055_(pos);
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return shown.m_6425_(pos);
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        return shown.m_6924_(type, x, z);
    }

    @Override
    public boolean m_45527_(BlockPos pos) {
        return shown.m_45527_(pos);
    }

    @Override
    public boolean m_46749_(BlockPos pos) {
        return shown.m_46749_(pos);
    }

    @Override
    public long m_46467_() {
        return shown.m_46467_();
    }

    @Override
    public long m_46468_() {
        return shown.m_46468_();
    }

    /** The client copy of the server's block entity there, made on first access (update tag, then onLoad). */
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        // Unlike Minecraft, where block entities arrive with chunk and block-update packets, a
        // copy is built here on first lookup from the server one's data.
        BlockEntity server = shown.m_7702_(pos);
        BlockEntity copy = copies.get(pos);
        if (copy != null && (server == null || server.getClass() != copy.getClass())) {
            drop(pos);
            copy = null;
        }
        if (copy != null || server == null)
            return copy;
        copy = server.hostType().hostCreate(pos.m_7949_(), shown.m_8055_(pos));
        copy.hostSetLevel(this);
        copy.m_142466_(server.m_5995_());
        copies.put(pos.m_7949_(), copy);
        copy.onLoad();
        return copy;
    }

    /** A block update from the server: reloads (or drops) the client copy there; deferred ones wait for the client's next tick. */
    public void hostRefreshBlockEntity(BlockPos pos) {
        if (deferring) {
            if (copies.containsKey(pos))
                pending.add(pos.m_7949_());
            return;
        }
        BlockEntity copy = copies.get(pos);
        if (copy == null)
            return;
        BlockEntity server = shown.m_7702_(pos);
        if (server == null || server.getClass() != copy.getClass())
            drop(pos);
        else
            copy.m_142466_(server.m_5995_());
    }

    /** While the server handles a packet from this client, its block updates reach the client only after the client's own code goes on. */
    public void hostDeferBlockUpdates(boolean on) {
        deferring = on;
    }

    /** The client handles the deferred block updates (Minecraft.hostTick). */
    public void hostApplyBlockUpdates() {
        for (BlockPos pos : new ArrayList<>(pending))
            hostRefreshBlockEntity(pos);
        pending.clear();
    }

    private void drop(BlockPos pos) {
        BlockEntity copy = copies.remove(pos);
        if (copy != null) {
            copy.m_7651_();
            copy.invalidateCaps();
        }
    }

    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
            boolean distanceDelay) {
        // Only counted; Minecraft would play the sound.
        hostSounds++;
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // Only counted; no particle is spawned as Minecraft would.
        hostParticles++;
    }
}
