// Host stand-in for the Minecraft API: shader handle (inert).
package net.minecraft.client.renderer;

public class ShaderInstance {
}
