/*
 * Draws a stabilizer block entity's active state each frame: several jagged black line bolts from
 * the top of the block to the target entity, and a progress bar above the block that turns to face
 * the camera. m_6922_ draws nothing unless the entity has a target rift id and a positive age, and
 * the rift entity can be found. It brackets the bolts and the bar in separate m_85836_/m_85849_
 * pairs. Both draw helpers read the current top pose matrix, so they must run inside those
 * brackets after the transforms are applied. The bar colour goes from green through yellow to red
 * as age approaches max age, and flashes white near the end.
 */
package com.example.junctionmod.client.renderer;

import com.example.junctionmod.block.entity.StabilizerBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Holds no state of its own, and the constructor ignores its context, so each frame's output
 * depends only on the block entity, its target entity and the game time.
 */
public class StabilizerRenderer implements BlockEntityRenderer<StabilizerBlockEntity> {

    // Vanilla GUI Icons for textures
    private static final ResourceLocation GUI_ICONS = new ResourceLocation("textures/gui/icons.png");

    public StabilizerRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(StabilizerBlockEntity tile, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // --- 1. FRACTAL LIGHTNING BEAM (Only when Active) ---
        if (tile.getTargetRiftId() != -1 && tile.getAge() > 0) {
            Entity targetEntity = tile.m_58904_().m_6815_(tile.getTargetRiftId());
            // This return comes before both parts, so when the target id is set but the entity
            // cannot be looked up, the progress bar is hidden along with the beam.
            if (targetEntity == null) return;

            poseStack.m_85836_();
            
            // Interpolate entity position for smooth rendering
            Vec3 start = new Vec3(0.5, 0.9, 0.5); // From center top of block
            // Each axis blends the previous-tick field with the current coordinate by partialTick;
            // for example, partialTick 0.25 with values 10 and 14 gives 11.
            double lerpX = net.minecraft.util.Mth.m_14139_(partialTick, targetEntity.f_19854_, targetEntity.m_20185_());
            double lerpY = net.minecraft.util.Mth.m_14139_(partialTick, targetEntity.f_19855_, targetEntity.m_20186_());
            double lerpZ = net.minecraft.util.Mth.m_14139_(partialTick, targetEntity.f_19856_, targetEntity.m_20189_());
            // The aim point is raised by half of m_20206_ above the interpolated position.
            Vec3 targetPos = new Vec3(lerpX, lerpY + targetEntity.m_20206_() / 2.0, lerpZ);
            // Subtracting the block's integer coordinates puts the world-space target in the same
            // block-relative frame as start; for example, a block at (10,64,-3) and a target at
            // (12.5,66,-3.5) give end (2.5,2,-0.5).
            Vec3 end = targetPos.m_82492_(tile.m_58899_().m_123341_(), tile.m_58899_().m_123342_(), tile.m_58899_().m_123343_());

            VertexConsumer lineConsumer = buffer.m_6299_(RenderType.m_110504_());
            
            // Draw a jagged, dimension-crossing path
            // Use time-based seed for chaotic but stable jitter
            long gameTime = tile.m_58904_().m_46467_();
            // Increase number of lightning bolts based on age
            int lightningCount = 1 + (tile.getAge() / 40);
            
            // Integer division adds one bolt per 40 of age: age 39 gives 1 bolt, age 40 gives 2
            // and age 100 gives 3, and this method sets no cap.
            for (int i = 0; i < lightningCount; i++) {
                // The seed depends only on game time and the bolt index, so a bolt keeps its shape
                // over every frame of one tick and changes on the next tick. The offset of 1000
                // per index gives each bolt a different path.
                drawFractalLightning(poseStack, lineConsumer, start, end, gameTime + (i * 1000));
            }
            
            poseStack.m_85849_();

            // --- 2. HUD OVERLAY (Projected near Stabilizer) ---
            float progress = (float) tile.getAge() / tile.getMaxAge();
            // The float cast avoids integer division, and the clamp keeps the fill inside the bar.
            // If max age were 0 with a positive age, the quotient would be positive infinity,
            // which clamps to 1.
            progress = net.minecraft.util.Mth.m_14036_(progress, 0.0f, 1.0f);

            poseStack.m_85836_();
            // Position above block, facing camera
            poseStack.m_85837_(0.5, 1.3, 0.5);
            poseStack.m_252781_(Minecraft.m_91087_().m_91290_().m_253208_()); // Billboard
            // Negative x and y scale flip the axes so y grows downward like GUI coordinates, and
            // 0.015 makes the 100-unit bar 1.5 blocks wide.
            poseStack.m_85841_(-0.015f, -0.015f, 0.015f);
            
            VertexConsumer guiConsumer = buffer.m_6299_(RenderType.m_110473_(GUI_ICONS));
            
            int barWidth = 100;
            int height = 5;
            // A start of -50 centres the 100-wide bar on the translated point.
            float x = -barWidth / 2.0f;
            float y = 0;
            
            // Color tint for progress (Green -> Yellow -> Red)
            int r, g, b;
            // Below half, red rises while green stays full: progress 0.25 gives r=127 and g=255.
            // From half upward, green falls: 0.5 gives g=255, 0.75 gives g=127 and 1.0 gives g=0.
            if (progress < 0.5f) {
                r = (int)(255 * (progress * 2));
                g = 255;
                b = 0;
            } else {
                r = 255;
                g = (int)(255 * (1.0f - (progress - 0.5f) * 2));
                b = 0;
            }

            // Critical flash
            if (progress > 0.95f && (tile.m_58904_().m_46467_() % 4) < 2) {
                r = 255; g = 255; b = 255; // Flash White
            }

            int light = 15728880; // Max light

            // 1. Vanilla Background (at Z = 0)
            drawTexturedModalRect(poseStack, guiConsumer, x, y, 0, 0, 64, barWidth, height, 255, 255, 255, 255, light);
            
            // 2. Colored Foreground (at Z = -0.02f to avoid z-fighting)
            if (progress > 0) {
                // The cast truncates, so progress 0.333 fills 33 of the 100 units. Because the
                // fill uses the same x and u=0, it always grows from the left edge.
                int filledWidth = (int)(barWidth * progress);
                drawTexturedModalRect(poseStack, guiConsumer, x, y, -0.02f, 0, 69, filledWidth, height, r, g, b, 255, light);
            }

            poseStack.m_85849_();
        }
    }

    // Variant with an explicit light value
    private void drawTexturedModalRect(PoseStack poseStack, VertexConsumer consumer, float x, float y, float z, int u, int v, int width, int height, int r, int g, int b, int a, int light) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        
        // Standard Vanilla GUI Icons Texture Mapping (256x256 sheet)
        float uScale = 1.0f / 256.0f;
        float vScale = 1.0f / 256.0f;
        
        float minU = u * uScale;
        float maxU = (u + width) * uScale;
        float minV = v * vScale;
        float maxV = (v + height) * vScale;

        consumer.m_252986_(pose, x, y + height, z).m_6122_(r, g, b, a).m_7421_(minU, maxV).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(normal, 0, 0, 1).m_5752_();
        consumer.m_252986_(pose, x + width, y + height, z).m_6122_(r, g, b, a).m_7421_(maxU, maxV).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(normal, 0, 0, 1).m_5752_();
        consumer.m_252986_(pose, x + width, y, z).m_6122_(r, g, b, a).m_7421_(maxU, minV).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(normal, 0, 0, 1).m_5752_();
        consumer.m_252986_(pose, x, y, z).m_6122_(r, g, b, a).m_7421_(minU, minV).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(normal, 0, 0, 1).m_5752_();
}

    /**
     * Matches the overload above except that the light value is fixed inside the method instead of
     * passed in.
     */
    private void drawTexturedModalRect(PoseStack poseStack, VertexConsumer consumer, float x, float y, float z, int u, int v, int width, int height, int r, int g, int b, int a) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        
        // Standard Vanilla GUI Icons Texture Mapping (256x256 sheet)
        float uScale = 1.0f / 256.0f;
        float vScale = 1.0f / 256.0f;
        
        float minU = u * uScale;
        float maxU = (u + width) * uScale;
        float minV = v * vScale;
        float maxV = (v + height) * vScale;

        int light = 15728880; // Max light

        consumer.m_252986_(pose, x, y + height, z).m_6122_(r, g, b, a).m_7421_(minU, maxV).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(normal, 0, 0, 1).m_5752_();
        consumer.m_252986_(pose, x + width, y + height, z).m_6122_(r, g, b, a).m_7421_(maxU, maxV).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(normal, 0, 0, 1).m_5752_();
        consumer.m_252986_(pose, x + width, y, z).m_6122_(r, g, b, a).m_7421_(maxU, minV).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(normal, 0, 0, 1).m_5752_();
        consumer.m_252986_(pose, x, y, z).m_6122_(r, g, b, a).m_7421_(minU, minV).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(normal, 0, 0, 1).m_5752_();
    }

    /**
     * Splits the straight path from start to end into 8 segments and pushes each inner point
     * sideways by a random amount. Every segment is drawn twice: once as an opaque core line and
     * once as a line with alpha 200 shifted by 0.02 in x and y. Each call creates its own Random,
     * so the same seed always gives the same path.
     */
    private void drawFractalLightning(PoseStack poseStack, VertexConsumer consumer, Vec3 start, Vec3 end, long seed) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();

        Random rand = new Random(seed);
        int segments = 8;
        Vec3 prevPos = start;
        
        // Calculate main vector
        Vec3 diff = end.m_82546_(start);

        for (int i = 1; i <= segments; i++) {
            double t = (double) i / segments;
            // currentBase is the undisturbed point at fraction t, from 1/8 up to exactly 1.
            Vec3 currentBase = start.m_82549_(diff.m_82490_(t));
            
            // Adding fractal jitter: The further from start/end, the more jitter due to Sine wave
            double chaosFactor = Math.sin(t * Math.PI) * 0.4;
            Vec3 offset = new Vec3(
                (rand.nextDouble() - 0.5) * chaosFactor,
                (rand.nextDouble() - 0.5) * chaosFactor,
                (rand.nextDouble() - 0.5) * chaosFactor
            );
            // The last point is snapped to end, so the bolt always reaches the target. The three
            // random draws for that segment are still consumed but go unused.
            Vec3 currentPos = (i == segments) ? end : currentBase.m_82549_(offset);

            // The lines render type reads each vertex normal as the segment's direction
            Vec3 dir = currentPos.m_82546_(prevPos).m_82541_();
            float nx = (float) dir.f_82479_, ny = (float) dir.f_82480_, nz = (float) dir.f_82481_;

            // Draw each segment as a pair of lines
            float thick = 0.02f;
            
            // Core line (opaque black)
            consumer.m_252986_(pose, (float)prevPos.f_82479_, (float)prevPos.f_82480_, (float)prevPos.f_82481_).m_6122_(0, 0, 0, 255).m_252939_(normal, nx, ny, nz).m_5752_();
            consumer.m_252986_(pose, (float)currentPos.f_82479_, (float)currentPos.f_82480_, (float)currentPos.f_82481_).m_6122_(0, 0, 0, 255).m_252939_(normal, nx, ny, nz).m_5752_();
            
            // Semi-transparent shadow line, offset diagonally in X and Y
            consumer.m_252986_(pose, (float)prevPos.f_82479_ + thick, (float)prevPos.f_82480_ + thick, (float)prevPos.f_82481_).m_6122_(0, 0, 0, 200).m_252939_(normal, nx, ny, nz).m_5752_();
            consumer.m_252986_(pose, (float)currentPos.f_82479_ + thick, (float)currentPos.f_82480_ + thick, (float)currentPos.f_82481_).m_6122_(0, 0, 0, 200).m_252939_(normal, nx, ny, nz).m_5752_();

            // Carrying the jittered point forward makes consecutive segments share endpoints, so
            // the bolt stays connected.
            prevPos = currentPos;
        }
    }

    @Override
    public boolean m_5932_(StabilizerBlockEntity pBlockEntity) {
        // Returns true for every block entity, without looking at its state.
        return true;
    }
}
