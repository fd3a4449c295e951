/*
 * Sends a global event type over the network as its enum ordinal, one int wide. encode writes that
 * int and decode reads it back into the int constructor, so both sides must share the same enum
 * order. handle queues work that passes the packet to ClientPayloadHandler.handleEventSync, and
 * only on the client distribution.
 */
package com.example.junctionmod.vorial;

import com.example.junctionmod.client.ClientPayloadHandler;
import com.example.junctionmod.event.GlobalEventType;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class EventSyncPacket {
    private final int eventOrdinal;

    public EventSyncPacket(GlobalEventType eventType) {
        this.eventOrdinal = eventType.ordinal();
    }

    public EventSyncPacket(int eventOrdinal) {
        this.eventOrdinal = eventOrdinal;
    }

    public int getEventOrdinal() {
        return eventOrdinal;
    }

    public static void encode(EventSyncPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.eventOrdinal);
    }

    public static EventSyncPacket decode(FriendlyByteBuf buf) {
        return new EventSyncPacket(buf.readInt());
    }

    public static void handle(EventSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientPayloadHandler.handleEventSync(msg)
        ));
        // Set right after queuing, without waiting for the queued work to run.
        ctx.get().setPacketHandled(true);
    }
}
