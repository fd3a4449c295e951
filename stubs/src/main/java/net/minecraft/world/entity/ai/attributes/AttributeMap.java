// Host stand-in for the Minecraft API: an entity's attribute values with their modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeMap {
    private final Map<Attribute, Map<UUID, AttributeModifier>> modifiers = new HashMap<>();

    public void hostAddModifier(Attribute a, AttributeModifier m) { modifiers.computeIfAbsent(a, k -> new LinkedHashMap<>()).put(m.hostId(), m); }
    public void hostRemoveModifier(Attribute a, UUID id) { Map<UUID, AttributeModifier> m = modifiers.get(a); if (m != null) m.remove(id); }

    /** base + additions, then + base-multiples, then each total multiplier; clamped to the range. */
    public double hostValue(Attribute a) {
        Map<UUID, AttributeModifier> mods = modifiers.getOrDefault(a, Map.of());
        // Starts from the attribute's default, whereas the real map uses the entity's own base
        // value and throws for an attribute it does not hold.
        double base = a.hostDefault();
        for (AttributeModifier m : mods.values()) if (m.hostOperation() == AttributeModifier.Operation.ADDITION) base += m.hostAmount();
        double v = base;
        for (AttributeModifier m : mods.values()) if (m.hostOperation() == AttributeModifier.Operation.MULTIPLY_BASE) v += base * m.hostAmount();
        for (AttributeModifier m : mods.values()) if (m.hostOperation() == AttributeModifier.Operation.MULTIPLY_TOTAL) v *= 1.0 + m.hostAmount();
        return a.hostClamp(v);
    }
}
