/*
 * While ENABLED is true, draws each chunk's stability as a coloured percentage label over a 5 by 5
 * grid of chunks around the chunk coordinates read from the player. It draws only in the
 * AFTER_TRIPWIRE_BLOCKS stage, reads values from the ChunkStability capability, and passes them
 * through getColor and renderText. ENABLED starts false and is flipped by
 * ClientPayloadHandler.handleToggleDebug.
 */
package com.example.junctionmod.client.renderer;

import com.example.junctionmod.capability.chunk.ChunkStability;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@SuppressWarnings("all")
@Mod.EventBusSubscriber(modid = "junctionmod", value = Dist.CLIENT)
public class ChunkDebugRenderer {

    /**
     * Public mutable flag shared with ClientPayloadHandler; false keeps the overlay off until
     * toggled.
     */
    public static boolean ENABLED = false;

    @SubscribeEvent
    public static void onRenderWorld(RenderLevelStageEvent event) {
        if (!ENABLED) return;
        // The event fires once per render stage each frame, so filtering to one stage stops every
        // label being drawn several times.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRIPWIRE_BLOCKS) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
        Vec3 cameraPos = event.getCamera().m_90583_();

        // Радиус отрисовки (2 чанка вокруг игрока)
        int pX = mc.f_91074_.m_146902_().f_45578_;
        int pZ = mc.f_91074_.m_146902_().f_45579_;
        // Radius 2 spans 5 chunks on each axis, giving 25 labels per frame.
        int radius = 2;

        for (int x = pX - radius; x <= pX + radius; x++) {
            for (int z = pZ - radius; z <= pZ + radius; z++) {
                LevelChunk chunk = mc.f_91073_.m_6325_(x, z);
                // Copied into effectively final locals so the lambda below can capture them.
                int currentX = x;
                int currentZ = z;

                // Получаем стабильность
                chunk.getCapability(ChunkStability.INSTANCE).ifPresent(cap -> {
                    float stab = cap.getStability();

                    // Координаты центра чанка
                    double worldX = (currentX << 4) + 8;
                    double worldZ = (currentZ << 4) + 8;
                    // Every label shares this height, 5 above the player's y, whatever the
                    // terrain.
                    double worldY = mc.f_91074_.m_20186_() + 5; // Над головой

                    // One decimal and a literal percent sign, so 73.46 shows as 73.5%; the value
                    // is shown as stored, not rescaled.
                    renderText(poseStack, buffer, cameraPos, worldX, worldY, worldZ,
                            String.format("%.1f%%", stab), getColor(stab));
                });
            }
        }
    }

    private static void renderText(PoseStack ms, MultiBufferSource buffer, Vec3 cam,
                                   double x, double y, double z, String text, int color) {
        // Push here and pop at the end keep this label's translation, rotation and scale from
        // leaking into the next one.
        ms.m_85836_();
        // Смещение относительно камеры
        ms.m_85837_(x - cam.f_82479_, y - cam.f_82480_, z - cam.f_82481_);
        // Поворот лицом к игроку
        ms.m_252781_(Minecraft.m_91087_().m_91290_().m_253208_());
        // Масштаб
        ms.m_85841_(-0.05f, -0.05f, 0.05f);

        // An x of minus half the text width centres the string on the chunk point.
        Minecraft.m_91087_().f_91062_.m_271703_(
                text,
                -Minecraft.m_91087_().f_91062_.m_92895_(text) / 2f,
                0,
                color,
                true,
                ms.m_85850_().m_252922_(),
                buffer,
                Font.DisplayMode.NORMAL,
                0,
                15728880 // Full Bright
        );
        ms.m_85849_();
    }

    private static int getColor(float s) {
        // Thresholds are strict, so exactly 80 is yellow, 50 orange and 20 red; anything above 100
        // stays green and anything below 0 red.
        if (s > 80) return 0x00FF00; // Зеленый
        if (s > 50) return 0xFFFF00; // Желтый
        if (s > 20) return 0xFFA500; // Оранжевый
        return 0xFF0000;             // Красный
    }
}
