/*
 * Defines a harmful effect with colour 0x220022 that adds no attribute modifiers and whose m_6584_
 * override returns false for every duration and amplifier.
 */
package com.example.junctionmod.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class ExileMarkEffect extends MobEffect {
    public ExileMarkEffect() {
        super(MobEffectCategory.HARMFUL, 0x220022); // Dark Purple/Void color
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return false; // No per-tick behaviour
    }
}
