// Host stand-in for the Forge API: capability type registration (mod bus).
package net.minecraftforge.common.capabilities;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    private static final List<Class<?>> REGISTERED = new ArrayList<>();

    public RegisterCapabilitiesEvent() {
    }

    public <T> void register(Class<T> type) {
        REGISTERED.add(type);
        CapabilityManager.hostGet(type.getName()).hostMarkRegistered();
    }

}
