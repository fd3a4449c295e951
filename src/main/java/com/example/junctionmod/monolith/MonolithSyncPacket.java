/*
 * Carries a block position and a list of strings in a packet. encode writes the position, an int
 * count and then each string, and decode reads them back in that same order into a new list, so
 * the two methods must change together. handle queues its work on the receiving thread and passes
 * the rebuilt packet to ClientPayloadHandler.handleMonolithSync only when running on the client.
 */
package com.example.junctionmod.monolith;

import com.example.junctionmod.client.ClientPayloadHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class MonolithSyncPacket {
    private final BlockPos pos;
    private final List<String> whitelist;

    public MonolithSyncPacket(BlockPos pos, List<String> whitelist) {
        this.pos = pos;
        this.whitelist = whitelist;
    }

    public BlockPos getPos() { return pos; }
    public List<String> getWhitelist() { return whitelist; }

    public static void encode(MonolithSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        // The count goes before the strings so decode knows how many reads to make; an empty list
        // writes 0 and decodes to an empty list.
        buf.writeInt(msg.whitelist.size());
        for (String name : msg.whitelist) {
            buf.m_130070_(name);
        }
    }

    public static MonolithSyncPacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        int size = buf.readInt();
        List<String> list = new ArrayList<>();
        for(int i=0; i<size; i++) {
            list.add(buf.m_130277_());
        }
        return new MonolithSyncPacket(pos, list);
    }

    public static void handle(MonolithSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPayloadHandler.handleMonolithSync(msg)));
        // The packet is marked handled right after queueing, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
