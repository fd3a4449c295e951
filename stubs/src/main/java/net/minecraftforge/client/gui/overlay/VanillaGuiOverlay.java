// Host stand-in for the Forge API: ids of the vanilla HUD overlays.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    EXPERIENCE_BAR("experience_bar");

    private final String path;

    VanillaGuiOverlay(String path) {
        this.path = path;
    }

    public ResourceLocation id() {
        return new ResourceLocation("minecraft", path);
    }
}
