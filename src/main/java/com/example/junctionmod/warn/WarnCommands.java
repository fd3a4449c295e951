/*
 * Registers four chat commands for issuing, viewing, listing and deleting player warnings, each
 * gated by the same source predicate with argument 2. Each handler reads its Brigadier arguments,
 * hands storage, expiry and punishment to WarnManager, and replies to the command source with
 * colour-coded text. Handlers return 1 on success and 0 on failure, and send an error message when
 * they fail.
 */
package com.example.junctionmod.warn;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class WarnCommands {

    /**
     * One shared formatter renders a warning's epoch-millisecond timestamp as day.month.year
     * hour:minute in the JVM default time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm");

    /**
     * The warnlist literal runs on its own with page 1. The integer bounds reject a page or id
     * below 1 before any handler runs, so the handlers never see zero or negative values.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {

        // /j_warn <nick> <reason>
        dispatcher.register(Commands.m_82127_("j_warn")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("target", GameProfileArgument.m_94584_())
                        .then(Commands.m_82129_("reason", StringArgumentType.greedyString())
                                .executes(WarnCommands::executeWarn))));

        // /j_warninfo <nick>
        dispatcher.register(Commands.m_82127_("j_warninfo")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("target", GameProfileArgument.m_94584_())
                        .executes(WarnCommands::executeWarnInfo)));

        // /j_warnlist [page]
        dispatcher.register(Commands.m_82127_("j_warnlist")
                .requires(source -> source.m_6761_(2))
                .executes(ctx -> executeWarnList(ctx, 1))
                .then(Commands.m_82129_("page", IntegerArgumentType.integer(1))
                        .executes(ctx -> executeWarnList(ctx, IntegerArgumentType.getInteger(ctx, "page")))));

        // /j_unwarn <id>
        dispatcher.register(Commands.m_82127_("j_unwarn")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("id", IntegerArgumentType.integer(1))
                        .executes(WarnCommands::executeUnwarn)));
    }

    private static int executeWarn(CommandContext<CommandSourceStack> ctx) {
        try {
            // The target argument can resolve to several profiles, so each profile gets its own
            // warning, its own id and its own threshold check.
            Collection<GameProfile> profiles = GameProfileArgument.m_94590_(ctx, "target");
            String reason = StringArgumentType.getString(ctx, "reason");
            CommandSourceStack source = ctx.getSource();
            // Sources that are not players pass null, which WarnManager records as the sender name
            // Console.
            ServerPlayer sender = source.m_230897_() ? source.m_230896_() : null;

            for (GameProfile profile : profiles) {
                WarnManager.addWarn(sender, profile.getId().toString(), profile.getName(), reason, source.m_81377_());
                source.m_288197_(() -> Component.m_237113_("§a[Junction] §fВарн выдан игроку §e" + profile.getName() + "§f."), true);
            }
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Ошибка при выдаче варна: " + e.getMessage()));
            return 0;
        }
    }

    private static int executeWarnInfo(CommandContext<CommandSourceStack> ctx) {
        try {
            Collection<GameProfile> profiles = GameProfileArgument.m_94590_(ctx, "target");
            // Only the first resolved profile is reported, and any extra matches are ignored.
            GameProfile profile = profiles.iterator().next();

            // The returned list holds only active warnings after expirations are applied, so the
            // header count leaves out expired and reset ones.
            List<Warning> warnings = WarnManager.getPlayerWarnings(profile.getId().toString());

            ctx.getSource().m_243053_(Component.m_237113_("§6--- Предупреждения игрока " + profile.getName() + " (" + warnings.size() + ") ---"));
            for (Warning w : warnings) {
                String date = DATE_FORMAT.format(new Date(w.timestamp));
                ctx.getSource().m_243053_(Component.m_237113_(String.format(
                        "§7[ID:%d] §f| Модер: §b%s §f| Причина: §c%s §f| Дата: §7%s",
                        w.id, w.senderName, w.reason, date
                )));
            }
            return 1;
        } catch (Exception e) {
            ctx.getSource().m_81352_(Component.m_237113_("Ошибка при просмотре варнов: " + e.getMessage()));
            return 0;
        }
    }

    private static int executeWarnList(CommandContext<CommandSourceStack> ctx, int page) {
        // getAllWarnings returns a copy, so reversing it here leaves the stored order untouched.
        // Warnings are appended as they are issued, so the reversed list puts the newest first.
        List<Warning> all = WarnManager.getAllWarnings();
        Collections.reverse(all); // Новые сверху

        int itemsPerPage = 10;
        // For example, 25 warnings give ceil(2.5) = 3 pages.
        int totalPages = (int) Math.ceil((double) all.size() / itemsPerPage);
        // An empty list still counts as one page, so page 1 prints just the header instead of an
        // error.
        if (totalPages == 0) totalPages = 1;

        // The argument bound already excludes pages below 1, so only the upper end needs checking
        // here.
        if (page > totalPages) {
            ctx.getSource().m_81352_(Component.m_237113_("Страница " + page + " не найдена. Всего страниц: " + totalPages));
            return 0;
        }

        // For example, page 3 of 25 warnings gives start 20 and end min(30, 25) = 25, which shows
        // five entries.
        int start = (page - 1) * itemsPerPage;
        int end = Math.min(start + itemsPerPage, all.size());

        ctx.getSource().m_243053_(Component.m_237113_("§6--- Все предупреждения (Стр. " + page + "/" + totalPages + ") ---"));

        for (int i = start; i < end; i++) {
            Warning w = all.get(i);
            // The status is read as stored; this path does not run the expiry check first.
            String status = w.active ? "§a[Активен]" : "§8[Снят]";
            ctx.getSource().m_243053_(Component.m_237113_(String.format(
                    "§7#%d %s §e%s §7-> §e%s§7: %s",
                    w.id, status, w.senderName, w.targetName, w.reason
            )));
        }

        if (page < totalPages) {
            ctx.getSource().m_243053_(Component.m_237113_("§7Для просмотра следующей страницы: §b/j_warnlist " + (page + 1)));
        }

        return 1;
    }

    private static int executeUnwarn(CommandContext<CommandSourceStack> ctx) {
        int id = IntegerArgumentType.getInteger(ctx, "id");
        // A removed warning is deleted outright rather than marked inactive, so it also disappears
        // from warnlist.
        boolean removed = WarnManager.removeWarn(id);
        if (removed) {
            ctx.getSource().m_288197_(() -> Component.m_237113_("§a[Junction] §fПредупреждение #" + id + " успешно удалено."), true);
            return 1;
        } else {
            ctx.getSource().m_81352_(Component.m_237113_("Предупреждение с ID " + id + " не найдено."));
            return 0;
        }
    }
}
