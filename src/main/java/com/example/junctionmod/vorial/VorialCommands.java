/*
 * Registers three chat commands that read or change a player's vorial through VorialCapability and
 * then push the new state to that player with a VorialSyncPacket. Each command has a bare form
 * that acts on the source's own player and a form that takes a target entity argument. The bare
 * getvorial is the only form without a requires check. The helpers look up the capability, read or
 * change it, send feedback and sync, and each returns 1 whether or not the capability was found.
 */
package com.example.junctionmod.vorial;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Registered on the game event bus for the junctionmod id, so register runs on every
 * RegisterCommandsEvent.
 */
@Mod.EventBusSubscriber(modid = "junctionmod")
public class VorialCommands {

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        // The requires checks call m_6761_(2) on the source. setvorial and addvorial put the check
        // on the literal, so both of their forms share it, while getvorial puts it only on the
        // target argument. setvorial accepts values from 0 upward and addvorial only from -10000
        // to 10000, so the argument parser rejects anything out of range before a helper runs.
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // /getvorial — выводит значение вместе со статусом подавления
        dispatcher.register(
                Commands.m_82127_("getvorial")
                        .executes(ctx -> getVorial(
                                ctx.getSource(),
                                ctx.getSource().m_81375_()
                        ))
                        .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                .requires(src -> src.m_6761_(2))
                                .executes(ctx -> getVorial(
                                        ctx.getSource(),
                                        EntityArgument.m_91474_(ctx, "target")
                                ))
                        )
        );

        // /setvorial <value> — назначает новое абсолютное значение
        dispatcher.register(
                Commands.m_82127_("setvorial")
                        .requires(src -> src.m_6761_(2))
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(0))
                                .executes(ctx -> setVorial(
                                        ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "value"),
                                        ctx.getSource().m_81375_()
                                ))
                                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                        .executes(ctx -> setVorial(
                                                ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "value"),
                                                EntityArgument.m_91474_(ctx, "target")
                                        ))
                                )
                        )
        );

        // /addvorial <value> — добавляет или вычитает (если value отрицательный)
        dispatcher.register(
                Commands.m_82127_("addvorial")
                        .requires(src -> src.m_6761_(2))
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(-10000, 10000))
                                .executes(ctx -> addVorial(
                                        ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "value"),
                                        ctx.getSource().m_81375_()
                                ))
                                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                                        .executes(ctx -> addVorial(
                                                ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "value"),
                                                EntityArgument.m_91474_(ctx, "target")
                                        ))
                                )
                        )
        );
    }

    private static int getVorial(CommandSourceStack source, ServerPlayer target) {
        target.getCapability(VorialCapability.INSTANCE).ifPresent(cap -> {
            int current = cap.getVorial();
            // The max is recomputed on each call, so it follows the current dimension, event and
            // spark effect, and after setvorial the current amount can show above it.
            int max = VorialCapability.getMaxVorial(target);
            boolean isSuppressed = cap.isSuppressed();

            String suppressionText = isSuppressed ? " §c(ПОДАВЛЕНО)" : "";

            source.m_288197_(
                    () -> Component.m_237113_("§bVorial игрока " + target.m_7755_().getString() + ": §f" + current + " §7/ " + max + suppressionText),
                    false
            );

            // sync sends without calling markSynced, so while the state differs from the last
            // marked one, the tick handler in VorialEvents sends it again.
            sync(target, cap);
        });
        // Returned as the command result even when the target has no capability and nothing was
        // printed.
        return 1;
    }

    /**
     * The argument already forbids negatives, and setVorial adds no upper cap, so /setvorial 5000
     * stores 5000 even with a 200 limit.
     */
    private static int setVorial(CommandSourceStack source, int value, ServerPlayer target) {
        target.getCapability(VorialCapability.INSTANCE).ifPresent(cap -> {
            // Перезаписываем значение на текущем Capability
            cap.setVorial(value);
            sync(target, cap);

            source.m_288197_(
                    () -> Component.m_237113_("§aВориаль игрока " + target.m_7755_().getString() + " установлен на " + value),
                    true
            );
        });
        return 1;
    }

    private static int addVorial(CommandSourceStack source, int value, ServerPlayer target) {
        target.getCapability(VorialCapability.INSTANCE).ifPresent(cap -> {
            // Добавляем (или забираем при отрицательном value)
            cap.addVorial(target, value);
            sync(target, cap);

            // The message echoes the requested value, not the applied change: with vorial 190 and
            // max 200, /addvorial 50 reports (+50) and Текущее 200. Zero prints without a sign,
            // and negatives carry their own minus.
            source.m_288197_(
                    () -> Component.m_237113_("§aИзменен баланс (" + (value > 0 ? "+" : "") + value + ") для " + target.m_7755_().getString() + ". Текущее: " + cap.getVorial()),
                    true
            );
        });
        return 1;
    }

    /**
     * Targets only the given player and leaves the capability's last-synced fields unchanged.
     */
    private static void sync(ServerPlayer player, VorialCapability cap) {
        VorialNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new VorialSyncPacket(cap.getVorial(), cap.isSuppressed())
        );
    }
}
