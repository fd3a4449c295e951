// Host stand-in for the Minecraft API: overlay texture constants (inert).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = 10 << 16;
}
