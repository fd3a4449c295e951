// Host stand-in for the Forge API: one Capability object per capability type.
package net.minecraftforge.common.capabilities;

import java.util.HashMap;
import java.util.Map;

public final class CapabilityManager {
    private static final Map<String, Capability<?>> CAPS = new HashMap<>();

    private CapabilityManager() {
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> Capability<T> get(CapabilityToken<T> token) {
        return (Capability<T>) hostGet(token.hostTypeName());
    }

    public static synchronized Capability<?> hostGet(String typeName) {
        return CAPS.computeIfAbsent(typeName, Capability::new);
    }
}
