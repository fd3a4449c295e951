/*
 * Client-to-server message carrying a new name for the spatial anchor at a position. The name is
 * written as a string after the position and read back in that order. On the server thread the
 * handler applies it only when the sender exists, the position is loaded and the block entity
 * there is a SpatialAnchorBlockEntity owned by that sender; otherwise the request is silently
 * dropped.
 */
package com.example.junctionmod.anchor;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class AnchorRenamePacket {
    private final BlockPos pos;
    private final String newName;

    public AnchorRenamePacket(BlockPos pos, String newName) {
        this.pos = pos;
        this.newName = newName;
    }

    public static void encode(AnchorRenamePacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.m_130070_(msg.newName);
    }

    public static AnchorRenamePacket decode(FriendlyByteBuf buf) {
        // Reads position then name, matching the order encode wrote them.
        return new AnchorRenamePacket(buf.m_130135_(), buf.m_130277_());
    }

    public static void handle(AnchorRenamePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            Level level = player.m_9236_();
            if (level.m_46749_(msg.pos)) {
                BlockEntity be = level.m_7702_(msg.pos);
                if (be instanceof SpatialAnchorBlockEntity anchor && anchor.isOwner(player)) {
                    anchor.setAnchorName(msg.newName);
                }
            }
        });
        // Marked handled immediately; the rename itself runs in the queued task.
        ctx.get().setPacketHandled(true);
    }
}
