package com.example.junctionmod.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * A harmful effect that carries only its category and colour. JunctionEvents blocks healing
 * while it is active.
 */
public class CryoShockEffect extends MobEffect {
    public CryoShockEffect() {
        super(MobEffectCategory.HARMFUL, 0x88DDFF); // Ice blue
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return false; // No per-tick behaviour
    }
}
