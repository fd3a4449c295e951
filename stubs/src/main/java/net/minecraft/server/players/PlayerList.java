// Host stand-in for the Minecraft API: the server's online players (join, leave, respawn, broadcast).
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.HostNbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    /**
     * A read-only view, where Minecraft returns its live list.
     */
    public List<ServerPlayer> m_11314_() { return Collections.unmodifiableList(players); }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /**
     * Unlike Minecraft, the message is not also sent to the server console.
     */
    public void m_240416_(Component message, boolean overlay) {
        for (ServerPlayer p : new ArrayList<>(players)) p.m_5661_(message, overlay);
    }

    private Path dataFile(UUID id) { return server.hostWorldDir().resolve("playerdata").resolve(id + ".dat"); }

    public ServerPlayer hostJoin(GameProfile profile, int opLevel) { return hostJoin(profile, opLevel, null); }

    /** Joins a player; beforeLogin (e.g. the client connecting) runs after it is in its level, before PlayerLoggedInEvent. */
    public ServerPlayer hostJoin(GameProfile profile, int opLevel, Consumer<ServerPlayer> beforeLogin) {
        CompoundTag saved = HostNbtIo.read(dataFile(profile.getId()));
        ServerLevel level = server.m_129783_();
        if (saved != null && saved.m_128441_("Dimension")) {
            ServerLevel l = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(saved.m_128461_("Dimension"))));
            if (l != null) level = l;
        }
        ServerPlayer p = new ServerPlayer(server, level, profile);
        p.m_6034_(0, 64, 0);
        if (saved != null) {
            p.hostLoad(saved);
            p.hostCreative = saved.m_128471_("HostCreative");
            p.hostSpectator = saved.m_128471_("HostSpectator");
        }
        p.hostPermissionLevel = opLevel;
        level.hostAddEntity(p);
        players.add(p);
        server.hostRemember(profile);
        System.out.println(profile.getName() + " joined the game");
        if (beforeLogin != null) beforeLogin.accept(p);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    public void hostSave(ServerPlayer p) {
        CompoundTag tag = p.hostSave();
        tag.m_128359_("Dimension", p.m_9236_().m_46472_().m_135782_().toString());
        tag.m_128379_("HostCreative", p.hostCreative);
        tag.m_128379_("HostSpectator", p.hostSpectator);
        HostNbtIo.write(tag, dataFile(p.m_20148_()));
        server.hostRemember(p.m_36316_());
    }

    public void hostLeave(ServerPlayer p) {
        hostSave(p);
        p.m_9236_().hostRemoveEntity(p);
        players.remove(p);
        if (host.Host.clientPlayer == p) host.Host.clientPlayer = null;
        System.out.println(p.m_36316_().getName() + " left the game");
    }

    public ServerPlayer hostRespawn(ServerPlayer old) { return hostRespawn(old, true); }

    /** Replaces the player with a new one at the world spawn (death respawn or End exit). */
    public ServerPlayer hostRespawn(ServerPlayer old, boolean wasDeath) {
        // Always the overworld at 0, 64, 0, ignoring any bed or respawn anchor, unlike Minecraft.
        ServerLevel level = server.m_129783_();
        ServerPlayer p = new ServerPlayer(server, level, old.m_36316_());
        p.m_6034_(0, 64, 0);
        p.hostPermissionLevel = old.hostPermissionLevel;
        p.hostCreative = old.hostCreative;
        p.hostSpectator = old.hostSpectator;
        // Only PlayerPersisted, permission level and the game-mode flags carry over; Minecraft's
        // restoreFrom also copies inventory, experience and other state.
        if (old.getPersistentData().m_128441_("PlayerPersisted"))
            p.getPersistentData().m_128365_("PlayerPersisted", old.getPersistentData().m_128469_("PlayerPersisted"));
        old.invalidateCaps();
        old.m_9236_().hostRemoveEntity(old);
        level.hostAddEntity(p);
        int i = players.indexOf(old);
        if (i >= 0) players.set(i, p); else players.add(p);
        if (host.Host.clientPlayer == old) host.Host.clientPlayer = p;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(p, old, wasDeath));
        if (host.Host.clientPlayer == p) Minecraft.m_91087_().hostRespawn();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(p, !wasDeath));
        return p;
    }
}
