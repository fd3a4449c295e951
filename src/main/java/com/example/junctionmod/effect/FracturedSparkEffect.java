/*
 * Defines a harmful effect that attaches one attribute modifier to f_22276_, lists no curative
 * items, and returns false from m_6584_ in every case.
 */
package com.example.junctionmod.effect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

public class FracturedSparkEffect extends MobEffect {
    public FracturedSparkEffect() {
        super(MobEffectCategory.HARMFUL, 0x330000); // Dark Red
        // MULTIPLY_TOTAL with -0.3 scales the final attribute value by 0.7, so 20 becomes 14. The
        // fixed UUID string gives this modifier the same identity every time it is applied.
        this.m_19472_(Attributes.f_22276_, "550e8436-5309-419c-9369-1c9167342621", -0.3D, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    @Override
    public List<ItemStack> getCurativeItems() {
        // A new empty list is returned on each call, so no item stack counts as a cure for this
        // effect.
        return new ArrayList<>(); 
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }
}
