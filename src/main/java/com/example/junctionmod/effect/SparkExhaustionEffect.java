/*
 * Defines a plain harmful effect with grey colour 0x333333 and no modifiers, which
 * VorialCascadeEffect applies for 2400 ticks.
 */
package com.example.junctionmod.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class SparkExhaustionEffect extends MobEffect {
    public SparkExhaustionEffect() {
        super(MobEffectCategory.HARMFUL, 0x333333); // Grey/Dark
    }
}
