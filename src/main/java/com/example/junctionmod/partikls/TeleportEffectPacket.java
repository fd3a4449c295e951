/*
 * Carries an entity id and a start-or-end flag for a teleport effect. encode writes the int and
 * then the boolean, decode reads them in that order, and handle queues a call to
 * ClientPayloadHandler.handleTeleportEffect that runs only on the client.
 */
package com.example.junctionmod.partikls;

import com.example.junctionmod.client.ClientPayloadHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class TeleportEffectPacket {
    private final int playerId;
    private final boolean startEffect; // true - начало, false - конец

    public TeleportEffectPacket(int playerId, boolean startEffect) {
        this.playerId = playerId;
        this.startEffect = startEffect;
    }

    public int getPlayerId() { return playerId; }
    public boolean isStartEffect() { return startEffect; }

    // Кодирование
    public static void encode(TeleportEffectPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.playerId);
        buf.writeBoolean(pkt.startEffect);
    }

    // Декодирование
    public static TeleportEffectPacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so readInt runs before readBoolean,
        // matching the write order in encode.
        return new TeleportEffectPacket(buf.readInt(), buf.readBoolean());
    }

    // Обработчик
    public static void handle(TeleportEffectPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // On a dedicated server the queued lambda does nothing.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        ClientPayloadHandler.handleTeleportEffect(pkt)));
        ctx.get().setPacketHandled(true);
    }
}
