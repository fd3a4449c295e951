/*
 * Carries a player's vorial value and suppression flag from server to client, sent as an int
 * followed by a boolean and read back in that order. On receipt the data is passed to
 * ClientPayloadHandler on the client's main thread.
 */
package com.example.junctionmod.vorial;

import com.example.junctionmod.client.ClientPayloadHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class VorialSyncPacket {

    private final int vorial;
    private final boolean isSuppressed;

    public VorialSyncPacket(int vorial, boolean isSuppressed) {
        this.vorial = vorial;
        this.isSuppressed = isSuppressed;
    }

    public int getVorial() {
        return vorial;
    }

    public boolean isSuppressed() {
        return isSuppressed;
    }

    public static void encode(VorialSyncPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.vorial);
        buf.writeBoolean(msg.isSuppressed); // Пишем boolean
    }

    public static VorialSyncPacket decode(FriendlyByteBuf buf) {
        return new VorialSyncPacket(buf.readInt(), buf.readBoolean()); // Читаем int и boolean
    }

    /**
     * enqueueWork moves the update off the network thread. DistExecutor then runs the handler only
     * on the client, so a dedicated server never loads the client handler class. The packet is
     * marked handled right away, before the queued work runs.
     */
    public static void handle(VorialSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> 
            ClientPayloadHandler.handleVorialSync(msg)
        ));
        ctx.get().setPacketHandled(true);
    }
}
