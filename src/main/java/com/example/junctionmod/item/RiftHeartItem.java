/*
 * Defines a food item whose FoodProperties attach a ModMobEffects.VORIAL_CASCADE instance of 600
 * ticks at amplifier 0, applied with probability 1.0.
 */
package com.example.junctionmod.item;

import com.example.junctionmod.effect.ModMobEffects;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;

public class RiftHeartItem extends Item {
    public RiftHeartItem() {
        super(new Item.Properties()
                .m_41497_(Rarity.EPIC)
                .m_41487_(16)
                .m_41489_(new FoodProperties.Builder()
                        .m_38760_(4) // Регенерация еды
                        .m_38758_(1.2F) // Регенерация насыщения
                        .m_38765_() // Можно есть всегда
                        // Добавляем эффект Вориальной Каскады
                        .effect(() -> new MobEffectInstance(ModMobEffects.VORIAL_CASCADE.get(), 600, 0), 1.0F)
                        .m_38767_()));
    }

    @Override
    public int m_8105_(ItemStack pStack) {
        // Returns 16 for every stack, whatever pStack holds.
        return 16; // Скорость поедания
    }
}
