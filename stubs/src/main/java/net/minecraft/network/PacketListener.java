// Host stand-in for the Minecraft API: a receiver of vanilla packets.
package net.minecraft.network;

public interface PacketListener {
}
