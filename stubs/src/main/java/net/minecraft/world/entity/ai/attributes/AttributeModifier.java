// Host stand-in for the Minecraft API: a change applied to an attribute value.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

/**
 * Modifiers compare by identity in this stub; Minecraft's compare by their UUID.
 */
public class AttributeModifier {
    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }

    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id; this.name = name; this.amount = amount; this.operation = operation;
    }

    public UUID hostId() { return id; }
    public String hostName() { return name; }
    public double hostAmount() { return amount; }
    public Operation hostOperation() { return operation; }
}
