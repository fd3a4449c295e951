/*
 * Registers the command j_limit_anchor <target> <amount>, limited to permission level 2, which
 * adds amount to an integer bonus kept in the target player's persistent data under
 * JunctionBonusAnchors. The command source gets a confirmation with the new total and the target
 * gets a notice of the increase.
 */
package com.example.junctionmod.anchor;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class JunctionLimitAnchorCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The amount argument only accepts integers of 1 or more, so the bonus can never be
        // lowered through this command.
        dispatcher.register(Commands.m_82127_("j_limit_anchor")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                .executes(ctx -> addAnchorLimit(
                                        ctx.getSource(),
                                        EntityArgument.m_91474_(ctx, "target"),
                                        IntegerArgumentType.getInteger(ctx, "amount")
                                ))
                        )
                )
        );
    }

    private static int addAnchorLimit(CommandSourceStack source, ServerPlayer target, int amount) {
        // Используем PersistentData для хранения бонуса
        int currentBonus = target.getPersistentData().m_128451_("JunctionBonusAnchors");
        int newBonus = currentBonus + amount;
        target.getPersistentData().m_128405_("JunctionBonusAnchors", newBonus);

        // Passing true also lets the confirmation be broadcast to other operators.
        source.m_288197_(() -> Component.m_237113_("§aЛимит якорей для игрока " + target.m_7755_().getString() + " увеличен на " + amount + ". Всего бонуса: " + newBonus), true);
        target.m_213846_(Component.m_237113_("§eВаш лимит пространственных якорей увеличен на " + amount + "!"));
        // Returns 1 as the command's success result.
        return 1;
    }
}
