/*
 * Client-to-server request to advance one stitch point of a rift, carrying only the point's index
 * as a single int. On the server it looks for a matching rift near the sender and calls
 * progressStitch only if the sender is looking toward that point.
 */
package com.example.junctionmod.gui_vorial;

import com.example.junctionmod.entity.ModEntities;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class StitchRequestPacket {
    /**
     * Looked up as a decimal string key in the rift's stitch point tag, so index 3 reads key "3".
     */
    private final int pointIndex;

    public StitchRequestPacket(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public static void encode(StitchRequestPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.pointIndex);
    }

    public static StitchRequestPacket decode(FriendlyByteBuf buf) {
        return new StitchRequestPacket(buf.readInt());
    }

    public static void handle(StitchRequestPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The lookup is queued through enqueueWork, while setPacketHandled below runs at once,
        // before the queued lambda.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Searches rifts inside the sender's bounding box grown by 15 blocks. It keeps only
            // tier 3 rifts in state 1 whose stored player ID equals the sender's UUID, so a rift
            // with no owner is skipped, and only the first match is used.
            player.m_9236_().m_45976_(ModEntities.RiftEntity.class, player.m_20191_().m_82400_(15.0))
                .stream()
                .filter(r -> r.getTier() == 3)
                .filter(r -> r.getRiftState() == 1)
                .filter(r -> { // Проверка владельца
                    UUID pid = r.getPlayerID();
                    return pid != null && pid.equals(player.m_20148_());
                })
                .findFirst()
                .ifPresent(rift -> {
                    CompoundTag points = rift.getStitchPoints();
                    // A missing tag or missing index ends the request without any effect.
                    if (points != null && points.m_128441_(String.valueOf(msg.pointIndex))) {
                        CompoundTag pTag = points.m_128469_(String.valueOf(msg.pointIndex));
                        
                        // The point's x, y and z in the tag are offsets from the rift's middle,
                        // which is its position raised by half its height.
                        Vec3 riftCenter = rift.m_20182_().m_82520_(0, rift.m_20206_() / 2.0, 0);
                        Vec3 starPos = riftCenter.m_82520_(pTag.m_128459_("x"), pTag.m_128459_("y"), pTag.m_128459_("z"));
                        
                        Vec3 eyePos = player.m_20299_(1.0f);
                        Vec3 toStar = starPos.m_82546_(eyePos).m_82541_();
                        Vec3 look = player.m_20252_(1.0f).m_82541_();
                        
                        // Both vectors are normalized, so the dot product is the cosine of the
                        // angle between the look direction and the line to the point. The 0.90
                        // limit allows about 25.8 degrees; for example, looking straight at it
                        // gives 1.0, while a 45-degree miss gives about 0.71 and is rejected.
                        double dot = look.m_82526_(toStar);
                        if (dot > 0.90) {
                            rift.progressStitch(player, msg.pointIndex);
                        }
                    }
                });
        });
        ctx.get().setPacketHandled(true);
    }
}
