// Host stand-in for the Forge API: key mapping registration (mod bus); mappings kept in order.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    public void register(KeyMapping mapping) {
        if (!MAPPINGS.contains(mapping))
            MAPPINGS.add(mapping);
    }

    public static List<KeyMapping> hostMappings() {
        return MAPPINGS;
    }
}
