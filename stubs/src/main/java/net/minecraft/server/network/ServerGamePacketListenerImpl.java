// Host stand-in for the Minecraft API: a player's server connection (vanilla packets to that client).
package net.minecraft.server.network;

import java.lang.reflect.Field;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    /** Titles and subtitles are recorded in the player's hostTitles and printed; other packets are kept in hostPackets. */
    public void m_9829_(Packet<?> packet) {
        String kind = packet instanceof ClientboundSetTitleTextPacket ? "title"
                : packet instanceof ClientboundSetSubtitleTextPacket ? "subtitle" : null;
        if (kind == null) { player.hostPackets.add(packet); return; }
        String text = textOf(packet);
        player.hostTitles.add(text);
        System.out.println("[" + player.m_36316_().getName() + " " + kind + "] " + text);
    }

    private static String textOf(Object packet) {
        for (Class<?> c = packet.getClass(); c != null; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields()) {
                if (!Component.class.isAssignableFrom(f.getType())) continue;
                try {
                    f.setAccessible(true);
                    Object v = f.get(packet);
                    return v == null ? "" : ((Component) v).getString();
                } catch (ReflectiveOperationException e) { return ""; }
            }
        return "";
    }
}
