/*
 * Carries one chunk's stability value to a client. encode writes the chunk X, chunk Z and
 * stability, decode reads them back in that same order, and handle passes the rebuilt message to
 * ClientPayloadHandler on the main thread.
 */
package com.example.junctionmod.capability.chunk;

import com.example.junctionmod.client.ClientPayloadHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ClientboundChunkStabilityPacket {
    private final int chunkX;
    private final int chunkZ;
    private final float stability;

    public ClientboundChunkStabilityPacket(int chunkX, int chunkZ, float stability) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.stability = stability;
    }

    public int getChunkX() {
        return chunkX;
    }

    public int getChunkZ() {
        return chunkZ;
    }

    public float getStability() {
        return stability;
    }

    public static void encode(ClientboundChunkStabilityPacket msg, FriendlyByteBuf buf) {
        // The field order here must stay identical to the read order in decode, because the buffer
        // carries no field names.
        buf.writeInt(msg.chunkX);
        buf.writeInt(msg.chunkZ);
        buf.writeFloat(msg.stability);
    }

    public static ClientboundChunkStabilityPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so X, Z and stability are read in the order they
        // were written.
        return new ClientboundChunkStabilityPacket(buf.readInt(), buf.readInt(), buf.readFloat());
    }

    public static void handle(ClientboundChunkStabilityPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The client handler is only reached on a client distribution.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                ClientPayloadHandler.handleChunkStability(msg);
            });
        });
        // The packet is marked handled right away, before the queued work runs.
        ctx.get().setPacketHandled(true);
    }
}
