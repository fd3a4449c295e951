// Host stand-in for the Minecraft API: fluid at a position (the host has no fluids).
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState hostEmpty = new FluidState();

    private FluidState() { }

    public boolean m_76178_() { return true; }
}
