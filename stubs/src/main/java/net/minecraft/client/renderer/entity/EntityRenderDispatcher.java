// Host stand-in for the Minecraft API: entity render dispatcher (inert).
package net.minecraft.client.renderer.entity;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public Quaternionf m_253208_() {
        return new Quaternionf();
    }
}
