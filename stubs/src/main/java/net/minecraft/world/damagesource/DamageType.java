// Host stand-in for the Minecraft API: a registered kind of damage.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
