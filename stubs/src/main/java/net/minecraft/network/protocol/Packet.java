// Host stand-in for the Minecraft API: a vanilla packet (the host reads its public fields).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
