// Host stand-in for the Forge API: the HUD passed to overlays (parameter type only).
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
