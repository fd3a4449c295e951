/*
 * Renders RiftEntity with its texture and, while the rift is in the stitching state, an overlay of
 * its stitch points. Each point in the rift's stitch tag becomes a rotating cross of two quads
 * coloured by progress, and a wavy line of dust particles joins the last completed point to a spot
 * in front of the rift's player. Offsets use the same tag layout and vertical midpoint as
 * ClientStitchingHandler's aim test, so the drawn stars match the points it targets.
 * renderStitchingUI drives drawCross, which calls drawQuad twice, and drawParticleLine.
 */
package com.example.junctionmod.client.renderer;

import com.example.junctionmod.entity.ModEntities;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class RiftRenderer extends EntityRenderer<ModEntities.RiftEntity> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("junctionmod", "textures/entity/rift.png");
    /**
     * Texture for the star crosses, separate from the entity texture returned by m_5478_.
     */
    private static final ResourceLocation CROSS_TEXTURE = new ResourceLocation("minecraft", "textures/particle/glitter_7.png");

    public RiftRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(ModEntities.RiftEntity entity) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(ModEntities.RiftEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // The overlay uses the pose stack before the superclass call, so cross offsets are
        // relative to the rift's render origin.
        if (entity.getRiftState() == ModEntities.RiftEntity.RIFT_STATE_STITCHING) {
            renderStitchingUI(entity, partialTicks, poseStack, buffer);
        }
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    private void renderStitchingUI(ModEntities.RiftEntity rift, float partialTicks, PoseStack poseStack, MultiBufferSource buffer) {
        CompoundTag pointsTag = rift.getStitchPoints();
        if (pointsTag == null || pointsTag.m_128456_()) return;

        int currentIndex = rift.getStitchIndex();

        UUID playerId = rift.getPlayerID();
        Player player = null;
        if (playerId != null) {
            // If the id is null or the lookup finds no one, player stays null and only the stars
            // are drawn.
            player = rift.m_9236_().m_46003_(playerId);
        }

        Entity viewEntity = Minecraft.m_91087_().f_91075_;
        // Without a view entity or beyond the 256 threshold, nothing is drawn.
        if (viewEntity == null || viewEntity.m_20280_(rift) > 256.0) return;

        VertexConsumer starBuilder = buffer.m_6299_(RenderType.m_110470_(CROSS_TEXTURE));

        // Центр портала по Y
        Vec3 riftCenter = rift.m_20182_().m_82520_(0, rift.m_20206_() / 2.0, 0);
        // The crosses take this half-height in the pose stack, while currentPos keeps world
        // coordinates for the particle line.
        double centerYOffset = rift.m_20206_() / 2.0;
        Vec3 prevPos = null;

        // Absent keys are skipped, so gaps in the tag are tolerated.
        for (int i = 0; i < ModEntities.RiftEntity.STITCH_POINTS_COUNT; i++) {
            if (pointsTag.m_128441_(String.valueOf(i))) {
                CompoundTag pTag = pointsTag.m_128469_(String.valueOf(i));
                float px = (float) pTag.m_128459_("x");
                float py = (float) pTag.m_128459_("y");
                float pz = (float) pTag.m_128459_("z");
                Vec3 currentPos = riftCenter.m_82520_(px, py, pz);

                int r = 0xFF, g = 0xFF, b = 0xFF;
                float size = 0.5f;

                // Green marks points before the current index, pulsing gold the current one, grey
                // the rest.
                if (i < currentIndex) { r = 0; g = 0xFF; b = 0; }
                else if (i == currentIndex) {
                    r = 0xFF; g = 0xD7; b = 0;
                    // The factor swings 1.0 ± 0.1, so the current star's size runs from 0.54 to
                    // 0.66.
                    float pulse = (float) Math.sin(rift.f_19797_ * 0.2) * 0.1f + 1.0f;
                    size = 0.6f * pulse;
                } else { r = 0x64; g = 0x64; b = 0x64; }

                poseStack.m_85836_();
                poseStack.m_85837_(px, centerYOffset + py, pz);
                poseStack.m_252781_(Axis.f_252436_.m_252977_((rift.f_19797_) * 2.0f));
                // Используем drawCross
                drawCross(starBuilder, poseStack, size, r, g, b, 0xFF);
                poseStack.m_85849_();

                // Only the point just before the current index starts the line; at index 0, or if
                // that point is absent, prevPos stays null and no line is drawn.
                if (i == currentIndex - 1) {
                    prevPos = currentPos;
                }
            }
        }

        if (player != null && prevPos != null) {
            // Interpolating by partialTicks between previous and current coordinates keeps the
            // line's end smooth between ticks.
            double pX = Mth.m_14139_(partialTicks, player.f_19854_, player.m_20185_());
            double pY = Mth.m_14139_(partialTicks, player.f_19855_, player.m_20186_()) + player.m_20192_() - 0.3;
            double pZ = Mth.m_14139_(partialTicks, player.f_19856_, player.m_20189_());

            // Вектор взгляда * 0.5 блока вперед
            Vec3 look = player.m_20252_(partialTicks).m_82490_(0.5);
            Vec3 handPos = new Vec3(pX, pY, pZ).m_82549_(look);

            drawParticleLine(prevPos, handPos, new Vector3f(1.0f, 0.8f, 0.0f), rift);
        }
    }

    private void drawCross(VertexConsumer consumer, PoseStack poseStack, float size, int r, int g, int b, int a) {
        // Corners sit at ±halfSize, so each quad is exactly size wide.
        float halfSize = size / 2.0f;
        int light = 15728880;

        // Плоскость 1 (поворот 45)
        poseStack.m_85836_();
        // Quads turned +45 and -45 degrees form an X that reads from more viewing angles than one
        // quad.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(45.0f));
        drawQuad(consumer, poseStack.m_85850_(), halfSize, r, g, b, a, light);
        poseStack.m_85849_();

        // Плоскость 2 (поворот -45)
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-45.0f));
        drawQuad(consumer, poseStack.m_85850_(), halfSize, r, g, b, a, light);
        poseStack.m_85849_();
    }

    private void drawQuad(VertexConsumer consumer, PoseStack.Pose pose, float s, int r, int g, int b, int a, int light) {
        Matrix4f m = pose.m_252922_();
        Matrix3f n = pose.m_252943_();
        // UVs run from (0,1) to (1,0) across the corners so the whole texture covers the quad.
        consumer.m_252986_(m, -s, -s, 0).m_6122_(r, g, b, a).m_7421_(0, 1).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(n, 0, 1, 0).m_5752_();
        consumer.m_252986_(m, s, -s, 0).m_6122_(r, g, b, a).m_7421_(1, 1).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(n, 0, 1, 0).m_5752_();
        consumer.m_252986_(m, s, s, 0).m_6122_(r, g, b, a).m_7421_(1, 0).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(n, 0, 1, 0).m_5752_();
        consumer.m_252986_(m, -s, s, 0).m_6122_(r, g, b, a).m_7421_(0, 0).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(n, 0, 1, 0).m_5752_();
    }

    private void drawParticleLine(Vec3 start, Vec3 end, Vector3f color, ModEntities.RiftEntity rift) {
        double dist = start.m_82554_(end);
        // About 8 particles per block, clamped to 3..50: 2 blocks gives 16, 0.2 gives 3, 10 gives
        // 50; the loop adds one more for the end point.
        int count = Math.min(50, Math.max(3, (int)(dist * 8)));

        Vec3 dir = end.m_82546_(start).m_82541_();
        Vec3 up = new Vec3(0, 1, 0);
        Vec3 right = dir.m_82537_(up).m_82541_();
        // For a vertical line the cross product with up is near zero, so a fixed x axis stands in.
        if (right.m_82556_() < 0.001) right = new Vec3(1, 0, 0);
        Vec3 localUp = right.m_82537_(dir).m_82541_();

        long time = rift.m_9236_().m_46467_();

        for (int i = 0; i <= count; i++) {
            double t = (double) i / count;
            Vec3 linearPos = start.m_165921_(end, t);

            // sin(t·π) is 0 at both ends and 1 midway, pinning the endpoints while the middle
            // wobbles.
            double waveFactor = Math.sin(t * Math.PI);
            double wavePhase = (double) time * 0.2 + i * 0.1;

            double offsetX = Math.sin(wavePhase) * 0.1 * waveFactor;
            double offsetY = Math.cos(wavePhase * 1.3) * 0.1 * waveFactor;

            // Sag peaks at a tenth of the length midway, 0.4 blocks for a 4-block line, and pulls
            // along -localUp.
            double sag = Math.sin(t * Math.PI) * (dist * 0.1);

            Vec3 finalPos = linearPos
                    .m_82549_(right.m_82490_(offsetX))
                    .m_82549_(localUp.m_82490_(offsetY - sag));

            // Spawned during rendering, so a new set of particles is added on every frame the rift
            // is drawn.
            rift.m_9236_().m_7106_(
                    new DustParticleOptions(color, 0.5f),
                    finalPos.f_82479_, finalPos.f_82480_, finalPos.f_82481_,
                    0, 0, 0
            );
        }
    }
}
