/*
 * Draws a client-only bar for the player's vorial resource just above the experience bar. It is
 * added as an overlay when overlays are registered on the mod event bus. Each draw reads the value
 * and suppression flag from the player's capability and the maximum from VorialCapability, then
 * takes one of two branches. When suppressed it draws a gray animated bar with a fixed label;
 * otherwise it draws a filled bar with a purple tint and a current/max label. Every effect runs
 * off one static clock that each draw advances.
 */
package com.example.junctionmod.vorial;

import com.example.junctionmod.event.GlobalEventType;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "junctionmod", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
@OnlyIn(Dist.CLIENT)
public class VorialHud {

    /**
     * The bar's background is taken from this sheet at offset (0, 64) and its fill at (0, 69).
     */
    private static final ResourceLocation ICONS = ResourceLocation.m_135820_("textures/gui/icons.png");
    /**
     * Animation clock shared by every effect below. It grows by 0.2 × partialTick on each draw and
     * is never reset; the sine and modulo terms turn it into repeating cycles.
     */
    private static float time = 0.0f;

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // Layers the bar above the vanilla experience bar overlay under the id vorial_bar.
        event.registerAbove(VanillaGuiOverlay.EXPERIENCE_BAR.id(), "vorial_bar", VORIAL_BAR);
    }

    private static final IGuiOverlay VORIAL_BAR = (gui, graphics, partialTick, screenWidth, screenHeight) -> {
        Minecraft mc = Minecraft.m_91087_();
        // Without a local player there is no capability to read, so nothing is drawn.
        if (mc.f_91074_ == null)
            return;

        time += partialTick * 0.2f;
        boolean isSolarFlare = (ClientEventData.currentEvent == GlobalEventType.SOLAR_FLARE);

        mc.f_91074_.getCapability(VorialCapability.INSTANCE).ifPresent(cap -> {
            boolean isSuppressed = cap.isSuppressed();

            int current = cap.getVorial();
            int max = VorialCapability.getMaxVorial(mc.f_91074_);
            float percent = (float) current / max;
            // The clamp keeps the ratio in 0..1 when current is above max or negative; e.g. 150 of
            // 120 gives 1.25, which is drawn as a full bar.
            percent = Math.max(0f, Math.min(1f, percent));

            final int XP_FULL_WIDTH = 182;
            final int barWidth = XP_FULL_WIDTH / 2;
            final int barHeight = 5;

            // The right edge sits 10 pixels left of a 182-pixel span centered on screen; e.g.
            // screenWidth 480 gives 240 − 91 − 91 − 10 = 48, so the bar spans 48..139.
            int x = (screenWidth / 2 - barWidth) - (XP_FULL_WIDTH / 2) - 10;
            int y = screenHeight - 29;

            // The background is drawn first in both branches so every tint and shimmer below
            // blends over it.
            graphics.m_280218_(ICONS, x, y, 0, 64, barWidth, barHeight);

            if (isSuppressed) {
                int baseGray = 0x0A0A0A;
                int darkGray = 0x1A1A1A;
                int steelGray = 0x444444;

                float breathSpeed = 0.05f;
                // breath swings 0..1 with a period of 20 time units (1 / 0.05).
                float breath = (float) (Math.sin(time * breathSpeed * Math.PI * 2) * 0.5 + 0.5);
                float darkness = Mth.m_14179_(breath, 0.65f, 0.90f);
                // darkness comes from breath within 0.65..0.90 and scales a peak alpha of 220;
                // e.g. darkness 0.65 gives alpha 143 in the top byte over the near-black base.
                int bgColor = (int) (220 * darkness) << 24 | baseGray;
                graphics.m_280509_(x, y, x + barWidth, y + barHeight, bgColor);

                float waveSpeed = 0.4f;
                float wavePhase = time * waveSpeed;
                int waveColor = (int) (80 + 60 * breath) << 24 | darkGray;
                for (int i = 0; i < barWidth; i++) {
                    // Each 1-pixel column samples a sine wave that repeats about every 50 columns
                    // (2π × 8) and drifts with time. Intensity ranges 0..0.2, so peak alpha is 24;
                    // columns below 0.05 (wave under −0.5) are skipped.
                    float wave = (float) Math.sin((i / 8.0f) + wavePhase);
                    float intensity = (wave * 0.5f + 0.5f) * 0.2f;
                    if (intensity < 0.05f)
                        continue;
                    int c = (int) (intensity * 120) << 24 | darkGray;
                    graphics.m_280509_(x + i, y, x + i + 1, y + barHeight, c);
                }

                // Shimmer shows only in the last 2% of a 50-unit cycle, about one time unit.
                // Meanwhile a 3-pixel streak's position cycles from x − 3 to x + 91 every 4 time
                // units.
                float shimmerCycle = (time * 0.02f % 1f);
                if (shimmerCycle > 0.98f) {
                    float shimmerPhase = (time * 0.25f % 1f);
                    int shimmerWidth = 3;
                    int shimmerX = x + (int) (shimmerPhase * (barWidth + shimmerWidth)) - shimmerWidth;
                    for (int i = 0; i < shimmerWidth; i++) {
                        // Tapered profile: for i = 0, 1, 2 the alphas are 0, 50, 50, since
                        // (2/3)^2.5 ≈ 0.36 × 140. Pixels outside the bar are clipped.
                        float shape = 1.0f - Math.abs((2.0f * i / shimmerWidth) - 1.0f);
                        shape = (float) Math.pow(shape, 2.5);
                        int whiteAlpha = (int) (shape * 140);
                        int shimmerColor = (whiteAlpha << 24) | steelGray;
                        int px = shimmerX + i;
                        if (px >= x && px < x + barWidth) {
                            graphics.m_280509_(px, y, px + 1, y + barHeight, shimmerColor);
                        }
                    }
                }

                float pulse = (float) (Math.sin(time * 0.15f * Math.PI * 2) * 0.5 + 0.5);
                // A faint white wash over the whole bar, with alpha 0..25 and a period of about
                // 6.7 time units.
                int pulseAlpha = (int) (pulse * 25);
                int pulseColor = (pulseAlpha << 24) | 0xFFFFFF;
                graphics.m_280509_(x, y, x + barWidth, y + barHeight, pulseColor);

                String text = "ПОДАВЛЕНО";
                int textWidth = mc.f_91062_.m_92895_(text);
                int textX = x + (barWidth / 2) - (textWidth / 2);
                int textY = y - 10;

                // The gray level swings 80..160 and is copied into all three color channels.
                int textBase = 120 + (int) (Math.sin(time * 0.08f) * 40);
                int textColor = (textBase << 16) | (textBase << 8) | textBase;

                graphics.m_280614_(mc.f_91062_, Component.m_237113_(text),
                        textX, textY, textColor, false);

            } else {
                // Filled width in pixels, truncated; e.g. 30 of 120 gives 0.25 × 91 = 22.75, so
                // 22.
                int filled = (int) (percent * barWidth);
                if (filled > 0) {
                    graphics.m_280218_(ICONS, x, y, 0, 69, filled, barHeight);
                }

                int purpleRGB = 0xC020FF;

                // Below 0.999 the bar counts as not full and pulses; at or above it, the bar is
                // fully tinted and a highlight moves across it.
                if (percent < 0.999f) {
                    float minSpeed = 0.005f;
                    float maxSpeed = 0.02f;
                    // Pulse speed is derived from percent within 0.005..0.02, and alpha from
                    // breath within 70..140.
                    float dynamicSpeed = Mth.m_14179_(percent, minSpeed, maxSpeed);
                    float breath = (float) (Math.sin(time * dynamicSpeed * Math.PI * 2) * 0.5 + 0.5);
                    int minAlpha = 70;
                    int maxAlpha = 140;
                    int alpha = (int) Mth.m_14179_(breath, minAlpha, maxAlpha);
                    int purpleColor = (alpha << 24) | purpleRGB;
                    // An empty fill has no width to tint, so the overlay is skipped.
                    if (filled > 0)
                        graphics.m_280509_(x, y, x + filled, y + barHeight, purpleColor);
                } else {
                    int alpha = 140;
                    int purpleColor = (alpha << 24) | purpleRGB;
                    // Here filled is 90 or 91 pixels, because percent is at least 0.999.
                    graphics.m_280509_(x, y, x + filled, y + barHeight, purpleColor);

                    float shimmerSpeed = 0.1f;
                    float phase = (time * shimmerSpeed) % 1f;
                    int shimmerWidth = 32;
                    // The 32-pixel highlight starts fully left of the bar at x − 32 and ends at x
                    // + 91, making one pass every 10 time units.
                    int shimmerX = x + (int) (phase * (barWidth + shimmerWidth)) - shimmerWidth;

                    for (int i = 0; i < shimmerWidth; i++) {
                        // Triangular profile peaking mid-streak, sharpened by the 1.5 power. E.g.
                        // i = 15 gives pos ≈ 0.484, shape ≈ 0.95 and alpha 104, while i = 0 and i
                        // = 31 give alpha 0 and are skipped.
                        float pos = i / (float) (shimmerWidth - 1);
                        float shape = 1.0f - Math.abs(2.0f * pos - 1.0f);
                        shape = (float) Math.pow(shape, 1.5);
                        int whiteAlpha = (int) (shape * 110);
                        if (whiteAlpha <= 0)
                            continue;
                        int whiteColor = (whiteAlpha << 24) | 0xFFFFFF;
                        int px = shimmerX + i;
                        if (px >= x && px < x + barWidth)
                            graphics.m_280509_(px, y, px + 1, y + barHeight, whiteColor);
                    }
                }

                // The label shows the raw values rather than the clamped percent, so it can read
                // e.g. 150 / 120.
                String text = current + " / " + max;
                int textWidth = mc.f_91062_.m_92895_(text);

                // Centered on the bar: half the bar width minus half the text width.
                int textX = x + (barWidth / 2) - (textWidth / 2);

                graphics.m_280614_(mc.f_91062_, Component.m_237113_(text),
                        textX, y - 10, 0xFFFFFF, false);
            }
        });
    };
}
