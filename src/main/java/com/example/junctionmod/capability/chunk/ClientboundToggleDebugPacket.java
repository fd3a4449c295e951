/*
 * A packet with no data. encode writes nothing and decode builds a fresh instance, so its arrival
 * is the whole signal. handle queues the work on the receiving thread and calls the client toggle
 * only when running on the client.
 */
package com.example.junctionmod.capability.chunk;

import com.example.junctionmod.client.ClientPayloadHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries no data. The client flips the chunk debug overlay when it arrives.
 */
public class ClientboundToggleDebugPacket {

    public static void encode(ClientboundToggleDebugPacket msg, FriendlyByteBuf buf) {
    }

    public static ClientboundToggleDebugPacket decode(FriendlyByteBuf buf) {
        return new ClientboundToggleDebugPacket();
    }

    public static void handle(ClientboundToggleDebugPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // On a dedicated server this does nothing, so loading ClientPayloadHandler is never
            // attempted there.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                ClientPayloadHandler.handleToggleDebug();
            });
        });
        // Marked handled at once; the queued work runs later.
        ctx.get().setPacketHandled(true);
    }
}
