/*
 * Turns a use-key press while holding ModRegistry.WEAVERS_NEEDLE into a stitch request. It
 * collects RiftEntity instances in the player's box grown by 15, and for each tier-3 rift in the
 * stitching state tests whether the eye is within reach of, and looking at, that rift's current
 * stitch point. The first match sends a StitchRequestPacket with the index, plays a sound and
 * cancels the normal use.
 */
package com.example.junctionmod.client;

import com.example.junctionmod.ModRegistry;
import com.example.junctionmod.entity.ModEntities;
import com.example.junctionmod.gui_vorial.StitchRequestPacket;
import com.example.junctionmod.vorial.VorialNetwork;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "junctionmod", value = Dist.CLIENT)
public class ClientStitchingHandler {

    @SubscribeEvent
    public static void onRightClick(InputEvent.InteractionKeyMappingTriggered event) {
        if (!event.isUseItem()) return;

        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) return;

        // Any other held item leaves the interaction untouched.
        if (player.m_21205_().m_41720_() != ModRegistry.WEAVERS_NEEDLE.get()) return;

        List<ModEntities.RiftEntity> rifts = mc.f_91073_.m_45976_(ModEntities.RiftEntity.class, player.m_20191_().m_82400_(15.0));

        Vec3 eyePos = player.m_20299_(1.0F);
        Vec3 viewVec = player.m_20252_(1.0F).m_82541_();

        for (ModEntities.RiftEntity rift : rifts) {
            if (rift.getTier() == 3 && rift.getRiftState() == ModEntities.RiftEntity.RIFT_STATE_STITCHING) {
                // Only the point at the current stitch index can be targeted; earlier and later
                // points are ignored.
                int targetIndex = rift.getStitchIndex();

                // Всего 4 точки
                if (targetIndex >= ModEntities.RiftEntity.STITCH_POINTS_COUNT) continue;

                CompoundTag points = rift.getStitchPoints();
                // Points are keyed by their index as a string, so a missing key skips this rift.
                if (!points.m_128441_(String.valueOf(targetIndex))) continue;

                CompoundTag pTag = points.m_128469_(String.valueOf(targetIndex));
                // Offsets are relative to the rift's vertical midpoint, the same layout
                // RiftRenderer uses to place the stars.
                Vec3 riftCenter = rift.m_20182_().m_82520_(0, rift.m_20206_() / 2.0, 0);
                Vec3 starPos = riftCenter.m_82520_(pTag.m_128459_("x"), pTag.m_128459_("y"), pTag.m_128459_("z"));

                Vec3 toStar = starPos.m_82546_(eyePos);
                double distSq = toStar.m_82556_();

                // 100 is a squared distance, so stars more than 10 blocks from the eye are out of
                // reach.
                if (distSq > 100.0) continue;

                // Both vectors are unit length, so the dot product is the cosine of the angle
                // between gaze and star; above 0.95 means within about 18 degrees.
                double dot = viewVec.m_82526_(toStar.m_82541_());
                if (dot > 0.95) {
                    VorialNetwork.CHANNEL.sendToServer(new StitchRequestPacket(targetIndex));
                    player.m_5496_(SoundEvents.f_12490_.m_203334_(), 0.6f, 1.8f);
                    // Cancelling stops the normal item use while setSwingHand keeps the arm swing;
                    // the return ends the scan at the first matched rift.
                    event.setCanceled(true);
                    event.setSwingHand(true);
                    return;
                }
            }
        }
    }
}
