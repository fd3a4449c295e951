// Host stand-in for the Minecraft API: render types (inert).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/**
 * Carries no vertex format or draw state, unlike the game's render types.
 */
public class RenderType {
    private static final RenderType LINES = new RenderType();

    public static RenderType m_110470_(ResourceLocation texture) {
        return new RenderType();
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return new RenderType();
    }

    public static RenderType m_110504_() {
        return LINES;
    }
}
