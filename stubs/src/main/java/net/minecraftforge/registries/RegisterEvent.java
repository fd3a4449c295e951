// Host stand-in for the Forge API: fired once per registry on the mod bus so DeferredRegisters fill it.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    private static final Set<ResourceLocation> USED = new LinkedHashSet<>();

    private final ForgeRegistry<?> registry;

    public RegisterEvent(ResourceLocation registryName) {
        this.registry = ForgeRegistry.hostGet(registryName);
    }

    public ResourceLocation hostRegistryName() {
        return registry.getRegistryName();
    }


    static synchronized void hostNoteUsed(ResourceLocation registryName) {
        USED.add(registryName);
    }

    /** Registry names attached by DeferredRegisters, in first-use order. */
    public static synchronized List<ResourceLocation> hostUsedRegistries() {
        return new ArrayList<>(USED);
    }
}
