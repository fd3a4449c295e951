// Host stand-in for the Minecraft API: the camera (at the local player's eyes; inert).
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    public Vec3 m_90583_() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ != null ? mc.f_91074_.m_20299_(1.0F) : new Vec3(0, 0, 0);
    }
}
