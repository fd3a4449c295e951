// Host stand-in for the Forge API: HUD overlay registration (mod bus); overlays kept in order.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterGuiOverlaysEvent extends Event implements IModBusEvent {
    private static final List<IGuiOverlay> OVERLAYS = new ArrayList<>();
    private static final List<String> IDS = new ArrayList<>();

    /**
     * Ignores other and appends in call order, while Forge places the overlay above the named one.
     */
    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        IDS.add(id);
        OVERLAYS.add(overlay);
    }

    public static List<IGuiOverlay> hostOverlays() {
        return OVERLAYS;
    }

    public static List<String> hostIds() {
        return IDS;
    }
}
