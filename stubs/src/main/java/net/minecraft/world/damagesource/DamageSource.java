// Host stand-in for the Minecraft API: one instance of damage of a registered type.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;

public class DamageSource {
    private final Holder<DamageType> type;

    public DamageSource(Holder<DamageType> type) { this.type = type; }

    public DamageType hostType() { return type.m_203334_(); }
}
