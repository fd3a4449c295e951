/*
 * Client-to-server message asking a spatial anchor to flip its active flag or to flip a ban on one
 * player UUID. encode and decode must keep the same field order: position, action enum, a presence
 * flag, then the UUID only when present. handle defers its work to the server thread, checks the
 * sender, that the position is loaded and that it holds a SpatialAnchorBlockEntity the sender
 * owns, applies the action, then sends the block update to clients and marks the entity changed.
 */
package com.example.junctionmod.anchor;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class AnchorActionPacket {
    private final BlockPos pos;
    private final Action action;
    private final UUID targetUuid;

    public enum Action {
        TOGGLE_ACTIVE,
        TOGGLE_BAN
    }

    public AnchorActionPacket(BlockPos pos, Action action, UUID targetUuid) {
        this.pos = pos;
        this.action = action;
        this.targetUuid = targetUuid;
    }

    public static void encode(AnchorActionPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.m_130068_(msg.action);
        // The boolean lets a null target be sent; decode reads it to decide whether a UUID
        // follows.
        buf.writeBoolean(msg.targetUuid != null);
        if (msg.targetUuid != null) {
            buf.m_130077_(msg.targetUuid);
        }
    }

    public static AnchorActionPacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        Action action = buf.m_130066_(Action.class);
        UUID uuid = buf.readBoolean() ? buf.m_130259_() : null;
        return new AnchorActionPacket(pos, action, uuid);
    }

    public static void handle(AnchorActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ServerLevel level = player.m_284548_();
            // Requests for a position that is not loaded are dropped.
            if (!level.m_46749_(msg.pos)) return;
            BlockEntity be = level.m_7702_(msg.pos);
            if (be instanceof SpatialAnchorBlockEntity anchor) {
                if (!anchor.isOwner(player)) return; // Только владелец

                switch (msg.action) {
                    case TOGGLE_ACTIVE -> anchor.setActive(!anchor.isActive());
                    case TOGGLE_BAN -> {
                        // A ban toggle without a UUID changes nothing but still reaches the update
                        // below.
                        if (msg.targetUuid != null) anchor.toggleBan(msg.targetUuid);
                    }
                }

                level.m_7726_().m_8450_(msg.pos); // Обновить для всех
                anchor.m_6596_();
            }
        });
        // Marked handled at once; the queued work runs later on the server thread.
        ctx.get().setPacketHandled(true);
    }
}
