/*
 * Defines a single-stack item that grants 50 Vorial through the player's VorialCapability in two
 * ways: when m_7203_ runs, or when the stack's stored MeltTimer reaches MELT_TIME. Both paths add
 * the Vorial first and then send the same player a VorialSyncPacket with the new total and
 * suppressed flag, so the packet carries the updated value. m_6883_ raises the timer by one per
 * call in the stack's tag, and m_7373_ reads that tag to show the time left.
 */
package com.example.junctionmod.item;

import com.example.junctionmod.vorial.VorialCapability;
import com.example.junctionmod.vorial.VorialNetwork;
import com.example.junctionmod.vorial.VorialSyncPacket;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public class CrystallizedVorialItem extends Item {

    // 5 минут в тиках
    public static final int MELT_TIME = 6000;

    public CrystallizedVorialItem() {
        super(new Item.Properties().m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // All work runs only while level.f_46443_ is false, but m_19096_ is returned with the
        // stack in both cases.
        if (!level.f_46443_) {
            player.getCapability(VorialCapability.INSTANCE).ifPresent(cap -> {
                cap.addVorial(player, 50);
                VorialNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> (ServerPlayer) player), new VorialSyncPacket(cap.getVorial(), cap.isSuppressed()));
                player.m_5661_(Component.m_237113_("§bВы поглотили кристалл (+50 Вориаль)"), true);
            });
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1.0f, 1.0f);
            // The stack shrinks even when the capability is absent, so the crystal is then used up
            // without granting any Vorial.
            stack.m_41774_(1);
        }
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        // The timer only advances where f_46443_ is false, so the stored count reflects only those
        // calls.
        if (level.f_46443_) return;

        if (entity instanceof Player player) {
            int timer = 0;
            // A stack with no tag, or with no MeltTimer key, counts from 0, so the first call
            // stores 1.
            if (stack.m_41782_() && stack.m_41783_().m_128441_("MeltTimer")) {
                timer = stack.m_41783_().m_128451_("MeltTimer");
            }

            timer++;

            // Each call adds one, so with MELT_TIME at 6000 the 6000th call melts the stack; this
            // branch never writes the timer back.
            if (timer >= MELT_TIME) {
                // Время вышло — исчезает и дает Вориаль
                stack.m_41774_(1);
                player.m_5661_(Component.m_237113_("§bКристалл растаял в ваших руках..."), true);
                player.getCapability(VorialCapability.INSTANCE).ifPresent(cap -> {
                    cap.addVorial(player, 50);
                    VorialNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> (ServerPlayer) player), new VorialSyncPacket(cap.getVorial(), cap.isSuppressed()));
                });
                player.m_5496_(SoundEvents.f_11937_, 0.5f, 1.0f);
            } else {
                // Only the branch that does not melt saves the incremented value, creating the tag
                // through m_41784_.
                stack.m_41784_().m_128405_("MeltTimer", timer);
            }
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        if (stack.m_41782_() && stack.m_41783_().m_128441_("MeltTimer")) {
            int timer = stack.m_41783_().m_128451_("MeltTimer");
            // For example, a timer of 4800 leaves (6000 - 4800) / 20 = 60 seconds, shown as 01:00;
            // integer division drops partial seconds.
            int timeLeft = (MELT_TIME - timer) / 20; // секунды
            int minutes = timeLeft / 60;
            int seconds = timeLeft % 60;
            tooltip.add(Component.m_237113_(String.format("§bДо таяния: %02d:%02d", minutes, seconds)));
        } else {
            // This text shows until m_6883_ first writes MeltTimer.
            tooltip.add(Component.m_237113_("§bХолодный на ощупь..."));
        }
        super.m_7373_(stack, level, tooltip, flag);
    }
}
