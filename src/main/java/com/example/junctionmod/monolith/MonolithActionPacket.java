/*
 * Carries a request to add or remove a player name on a monolith's whitelist, sent to the server
 * with the monolith's position. encode and decode write and read the three fields in the same
 * order: position, action, then name. handle queues the work onto the main thread. There it finds
 * the sender and looks up the block entity at the position. If that entity is a
 * MonolithBlockEntity and the sender passes the owner-or-permission check, it calls addToWhitelist
 * or removeFromWhitelist, which mark the entity changed and resend the list.
 */
package com.example.junctionmod.monolith;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public class MonolithActionPacket {

    private final BlockPos pos;
    private final Action action;
    private final String playerName;

    public enum Action {
        ADD, REMOVE
    }

    public MonolithActionPacket(BlockPos pos, Action action, String playerName) {
        this.pos = pos;
        this.action = action;
        this.playerName = playerName;
    }

    /**
     * The write order here must match the read order in decode, or every field after the first
     * mismatch is read as the wrong type.
     */
    public static void encode(MonolithActionPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.m_130068_(msg.action);
        buf.m_130070_(msg.playerName);
    }

    public static MonolithActionPacket decode(FriendlyByteBuf buf) {
        return new MonolithActionPacket(
                buf.m_130135_(),
                buf.m_130066_(Action.class),
                buf.m_130277_()
        );
    }

    /**
     * The lambda runs later through enqueueWork, while setPacketHandled runs right away, so the
     * packet counts as handled whatever the lambda decides.
     */
    public static void handle(MonolithActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // getSender gives null when the packet did not come from a server-side player, and
            // then nothing is done.
            if (player == null) return;

            // Проверка прав и позиции
            Level level = player.m_9236_();
            if (level.m_46749_(msg.pos)) {
                BlockEntity be = level.m_7702_(msg.pos);

                // Any other block entity at the position, or none, makes the request do nothing
                // and log nothing.
                if (be instanceof MonolithBlockEntity monolith) {
                    // Двойная проверка владельца
                    if (monolith.isOwner(player) || player.m_20310_(2)) {
                        // Every action other than ADD is handled as REMOVE, which covers the enum
                        // because it has just those two values.
                        if (msg.action == Action.ADD) {
                            monolith.addToWhitelist(msg.playerName);
                        } else {
                            monolith.removeFromWhitelist(msg.playerName);
                        }
                    } else {
                        System.out.println("Player " + player.m_7755_().getString() + " tried to modify Monolith without permission.");
                    }
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
