// Host stand-in for the Minecraft API: a boss bar shown to a set of players.
package net.minecraft.server.level;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossEvent.BossBarColor color, BossEvent.BossBarOverlay overlay) {
        super(java.util.UUID.randomUUID(), name, color, overlay);
    }

    /**
     * Only the flag changes here; Minecraft also shows or hides the bar for every player already
     * added.
     */
    public void m_8321_(boolean visible) { this.visible = visible; }
    public boolean hostVisible() { return visible; }

    public void m_6543_(ServerPlayer player) {
        if (!players.add(player)) return;
        player.hostBossBars.add(this);
        System.out.println("[" + player.m_36316_().getName() + " boss bar] " + name.getString());
    }
    public void m_6539_(ServerPlayer player) { players.remove(player); player.hostBossBars.remove(this); }
    public void m_7706_() { players.forEach(p -> p.hostBossBars.remove(this)); players.clear(); }
    public Set<ServerPlayer> hostPlayers() { return Collections.unmodifiableSet(players); }

    @Override public void m_6456_(Component name) { super.m_6456_(name); }
    @Override public void m_6451_(BossEvent.BossBarColor color) { super.m_6451_(color); }
    @Override public void m_142711_(float progress) { super.m_142711_(progress); }
}
