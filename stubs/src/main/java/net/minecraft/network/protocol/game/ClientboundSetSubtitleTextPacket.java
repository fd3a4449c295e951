// Host stand-in for the Minecraft API: a title packet (SetSubtitleText).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public class ClientboundSetSubtitleTextPacket implements Packet<ClientGamePacketListener> {
    public final Component text;

    public ClientboundSetSubtitleTextPacket(Component text) { this.text = text; }
}
