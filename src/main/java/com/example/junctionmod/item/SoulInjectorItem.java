/*
 * Defines an item whose m_7203_ always calls m_6672_, with m_8105_ fixed at 32 and the BOW
 * animation. In m_5922_, where f_46443_ is false, an entity carrying FRACTURED_SPARK loses it and
 * gets MobEffects.f_19604_ for 600 ticks at amplifier 1. Any other entity gets that effect for 200
 * ticks at amplifier 0.
 */
package com.example.junctionmod.item;

import com.example.junctionmod.effect.ModMobEffects;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class SoulInjectorItem extends Item {
    public SoulInjectorItem() {
        super(new Item.Properties().m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // No check gates the start: any player reaches m_6672_.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.f_46443_) {
            // The spark is removed before the new effect is added, and only a Player gets the chat
            // message.
            if (entity.m_21023_(ModMobEffects.FRACTURED_SPARK.get())) {
                entity.m_21195_(ModMobEffects.FRACTURED_SPARK.get());
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 600, 1));
                
                if (entity instanceof Player p) {
                    p.m_5661_(Component.m_237113_("§aИскра стабилизирована... но мир плывет..."), true);
                }
            } else {
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 200, 0));
            }
        }
        // ItemStack.f_41583_ is returned instead of stack in every case, including when f_46443_
        // is true.
        return ItemStack.f_41583_;
    }

    @Override
    public int m_8105_(ItemStack stack) { return 32; }

    @Override
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.BOW; }
}
