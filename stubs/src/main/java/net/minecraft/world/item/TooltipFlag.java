// Host stand-in for the Minecraft API: tooltip detail flag.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag hostNormal = new TooltipFlag() { };
}
