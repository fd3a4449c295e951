// Host stand-in for the Minecraft API: a title packet (SetTitleText).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public class ClientboundSetTitleTextPacket implements Packet<ClientGamePacketListener> {
    public final Component text;

    public ClientboundSetTitleTextPacket(Component text) { this.text = text; }
}
