// Host stand-in for the Minecraft API: the server-side player.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl f_8906_;
    public final List<Object> hostPackets = new ArrayList<>();
    public final List<String> hostChat = new ArrayList<>();
    public final List<String> hostActionBar = new ArrayList<>();
    public final List<String> hostTitles = new ArrayList<>();
    /** Boss bars this player is shown (kept by ServerBossEvent). */
    public final java.util.Set<ServerBossEvent> hostBossBars = new java.util.LinkedHashSet<>();
    /** Chat messages as sent (with styles), and sounds played to this player only. */
    public final List<Component> hostMessages = new ArrayList<>();
    public final List<SoundEvent> hostSounds = new ArrayList<>();
    public AbstractContainerMenu hostOpenMenu;
    /** Game mode flags (creative / spectator). */
    public boolean hostCreative, hostSpectator;
    private Component tabListName;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    @Override public MinecraftServer m_20194_() { return server; }

    public void m_8999_(ServerLevel dest, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        if (dest == from) {
            hostSetRot(yRot, xRot);
            m_6021_(x, y, z);
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, dest.m_46472_()))) return;
        ResourceKey<Level> fromKey = from.m_46472_();
        from.hostRemoveEntity(this);
        dest.hostAddEntity(this);
        m_6034_(x, y, z);
        hostSetRot(yRot, xRot);
        if (host.Host.clientPlayer == this) Minecraft.m_91087_().hostRespawn();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, fromKey, dest.m_46472_()));
    }

    @Override
    public void m_6021_(double x, double y, double z) { super.m_6021_(x, y, z); }

    /** Posts PlayerEvent.TabListNameFormat and keeps its result as the tab-list name. */
    public void refreshTabListName() {
        // Unlike Forge, the new name is only stored here and not sent to other players' tab lists.
        PlayerEvent.TabListNameFormat event = new PlayerEvent.TabListNameFormat(this);
        MinecraftForge.EVENT_BUS.post(event);
        tabListName = event.getDisplayName();
    }

    public Component hostTabListName() { return tabListName; }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        String name = m_36316_().getName(), text = message.getString();
        if (actionBar) {
            hostActionBar.add(text);
            System.out.println("[" + name + " action bar] " + text);
        } else {
            hostChat.add(text);
            hostMessages.add(message);
            System.out.println("[" + name + "] " + text);
        }
    }

    @Override
    public void m_213846_(Component message) { m_5661_(message, false); }

    /**
     * Game mode comes from two plain flags that can both be true; Minecraft reads the player's
     * single game mode.
     */
    @Override public boolean m_7500_() { return hostCreative; }
    @Override public boolean m_5833_() { return hostSpectator; }

    /**
     * The sound is only recorded, where Minecraft sends a sound packet to this player.
     */
    @Override
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) { hostSounds.add(sound); }

    /** The command source of this player's typed commands. */
    public CommandSourceStack m_20203_() {
        // The permission level is the hostPermissionLevel field, where Minecraft asks the server's
        // op list for this profile.
        return new CommandSourceStack(this, m_20182_(), m_284548_(), hostPermissionLevel, m_36316_().getName(),
                m_7755_(), server, this);
    }
}
