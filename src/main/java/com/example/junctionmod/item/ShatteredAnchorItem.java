/*
 * Defines a one-use item whose m_7203_, for a ServerPlayer where f_46443_ is false, moves the
 * player to the level found for Level.f_46428_, onto the top motion-blocking block above the
 * position from m_220360_. Before the move it deals damage equal to 90% of current health and
 * applies two effects. After the move, sounds play, a message shows and the stack shrinks by one.
 * If the destination lookup gives null, none of this happens and m_19092_ is returned.
 */
package com.example.junctionmod.item;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jetbrains.annotations.Nullable;

public class ShatteredAnchorItem extends Item {
    public ShatteredAnchorItem() {
        super(new Item.Properties()
                .m_41487_(1)
                .m_41497_(Rarity.RARE)
                .m_41486_());
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            // 1. Берём целевое измерение (Overworld)
            ServerLevel destination = sp.m_20194_().m_129880_(Level.f_46428_);

            if (destination != null) {
                // 2. Наносим урон 90% от текущего здоровья, так что артефакт не убивает
                float damage = sp.m_21223_() * 0.9f;
                sp.m_6469_(level.m_269111_().m_269425_(), damage);
                sp.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 6000, 4)); // 5 мин Мощной Слабости
                sp.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0));   // Слепота для эффекта

                // 3. Перемещаем игрока
                BlockPos spawnPos = destination.m_220360_();
                // The height comes from the heightmap column at the spawn x and z. The player
                // lands one block above it, centred with +0.5 on x and z, and keeps the current
                // rotation.
                int y = destination.m_6924_(Heightmap.Types.MOTION_BLOCKING, spawnPos.m_123341_(), spawnPos.m_123343_());
                
                sp.m_8999_(destination, spawnPos.m_123341_() + 0.5, y + 1, spawnPos.m_123343_() + 0.5, sp.m_146908_(), sp.m_146909_());

                // Эффекты телепортации
                destination.m_5594_(null, sp.m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 1.0f, 0.5f);
                destination.m_5594_(null, sp.m_20183_(), SoundEvents.f_12513_, SoundSource.PLAYERS, 1.0f, 0.5f);

                sp.m_5661_(Component.m_237113_("§c§lВЫ РАЗБИЛИ ЯКОРЬ... ЦЕПИ РЕАЛЬНОСТИ РАЗОРВАНЫ."), true);
                // The stack shrinks only on this success path.
                stack.m_41774_(1);
                return InteractionResultHolder.m_19096_(stack);
            }
        }
        // This is reached when f_46443_ is true, the player is not a ServerPlayer, or destination
        // is null, and m_5776_ supplies the second argument.
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("§7Одноразовый артефакт последнего шанса."));
        tooltip.add(Component.m_237113_("§c⚠ Возвращает на спавн Археона из любого состояния."));
        tooltip.add(Component.m_237113_("§4☠ ЦЕНА: 90% Здоровья и проклятие слабости."));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
