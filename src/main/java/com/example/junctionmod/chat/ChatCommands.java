/*
 * Registers the chat-related server commands when the command event fires, using Brigadier
 * argument trees. Every command works on the per-player records from ChatFileManager: it fetches a
 * record, changes its fields, then saves it through savePlayerData. The admin commands also change
 * the prefix table held by ChatFileManager and the static LOCAL_RADIUS that ChatEvents reads for
 * each local message. The handlers return 1 when they act and 0 on rejected input, and they report
 * back to the source either way.
 */
package com.example.junctionmod.chat;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "junctionmod")
public class ChatCommands {

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {

        // --- МУТЧАТ ---
        event.getDispatcher().register(Commands.m_82127_("mutechat")
                .then(Commands.m_82129_("type", StringArgumentType.word())
                        .suggests((ctx, b) -> { b.suggest("local"); b.suggest("dim"); b.suggest("global"); return b.buildFuture(); })
                        .executes(ctx -> {
                            // The toggle applies to the player who runs the command, so each
                            // player controls only their own listening flags.
                            ServerPlayer player = ctx.getSource().m_81375_();
                            String type = StringArgumentType.getString(ctx, "type");
                            ChatDataObjects.PlayerData data = ChatFileManager.getPlayerData(player.m_20148_());
                            boolean newState = false;
                            // The suggestions are only hints, because any single word parses as
                            // "type", so every other word reaches the default branch, gets the
                            // list of valid types and returns 0 without saving.
                            switch (type) {
                                case "local": data.listenLocal = !data.listenLocal; newState = data.listenLocal; break;
                                case "dim": data.listenDimension = !data.listenDimension; newState = data.listenDimension; break;
                                case "global": data.listenGlobal = !data.listenGlobal; newState = data.listenGlobal; break;
                                default: ctx.getSource().m_81352_(Component.m_237113_("Типы: local, dim, global")); return 0;
                            }
                            ChatFileManager.savePlayerData(player.m_20148_());
                            // A copy is needed because newState is reassigned in the switch, and a
                            // lambda can only capture an effectively final local.
                            boolean finalState = newState;
                            ctx.getSource().m_288197_(() -> Component.m_237113_("Чат " + type + " теперь: " + (finalState ? "ВКЛ" : "ВЫКЛ")), true);
                            return 1;
                        })));

        // --- J_PREFIX ---
        event.getDispatcher().register(Commands.m_82127_("j_prefix").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("create")
                        .then(Commands.m_82129_("id", StringArgumentType.word())
                                .then(Commands.m_82129_("display", StringArgumentType.string())
                                        .then(Commands.m_82129_("color", StringArgumentType.word())
                                                .executes(ctx -> {
                                                    // The display argument is a quoted-capable string,
                                                    // so a display with spaces must be quoted, while id
                                                    // and color must each be one word.
                                                    String id = StringArgumentType.getString(ctx, "id");
                                                    String display = StringArgumentType.getString(ctx, "display");
                                                    String color = StringArgumentType.getString(ctx, "color");
                                                    // & превращается в код форматирования §
                                                    display = display.replace("&", "§");
                                                    // The Prefix is stored exactly as given: an existing
                                                    // id is overwritten, the whole prefix file is
                                                    // rewritten, and color is not checked here, since
                                                    // ChatEvents falls back to WHITE when it cannot
                                                    // resolve it.
                                                    ChatFileManager.addPrefix(id, new ChatDataObjects.Prefix(id, display, color));
                                                    ctx.getSource().m_288197_(() -> Component.m_237113_("Префикс " + id + " создан."), true);
                                                    return 1;
                                                })))))
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("prefix_id", StringArgumentType.word())
                                        .executes(ctx -> {
                                            ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                            String pid = StringArgumentType.getString(ctx, "prefix_id");
                                            // An unknown id is rejected before the record is
                                            // touched, so a player never points at a missing
                                            // prefix through this command.
                                            if (ChatFileManager.getPrefix(pid) == null) { ctx.getSource().m_81352_(Component.m_237113_("Префикс не найден!")); return 0; }
                                            ChatDataObjects.PlayerData data = ChatFileManager.getPlayerData(target.m_20148_());
                                            data.activePrefixId = pid;
                                            // The id is recorded in unlockedPrefixes with the
                                            // value 0; nothing in this code reads that value back.
                                            data.unlockedPrefixes.put(pid, 0L);
                                            // savePlayerData writes only records held in the
                                            // cache, so if the target's file failed to read, this
                                            // change stays in memory on an uncached copy and is
                                            // never written.
                                            ChatFileManager.savePlayerData(target.m_20148_());
                                            // The refresh comes after activePrefixId is set,
                                            // because onTabListNameFormat rebuilds the tab name
                                            // from that field.
                                            target.refreshTabListName();
                                            ctx.getSource().m_288197_(() -> Component.m_237113_("Игроку " + target.m_7755_().getString() + " выдан префикс " + pid), true);
                                            return 1;
                                        }))))
                .then(Commands.m_82127_("reload").executes(ctx -> {
                    // The reload drops every cached player record and reloads prefixes from disk,
                    // so any in-memory change that was not yet saved is lost, for example a mute
                    // that isMuted removed on expiry.
                    ChatFileManager.reload();
                    ctx.getSource().m_288197_(() -> Component.m_237113_("Конфигурация чата перезагружена."), true);
                    return 1;
                }))
        );

        // --- J_CHATRADIUS ---
        event.getDispatcher().register(Commands.m_82127_("j_chatradius").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("radius", IntegerArgumentType.integer(1))
                        .executes(ctx -> {
                            // The radius is at least 1 and is only held in the static field that
                            // ChatEvents compares against; nothing here writes it to disk.
                            int r = IntegerArgumentType.getInteger(ctx, "radius");
                            ChatEvents.LOCAL_RADIUS = r;
                            ctx.getSource().m_288197_(() -> Component.m_237113_("Радиус локального чата: " + r), true);
                            return 1;
                        })));

        // --- J_MUTE ---
        event.getDispatcher().register(Commands.m_82127_("j_mute").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("type", StringArgumentType.word())
                                .then(Commands.m_82129_("minutes", IntegerArgumentType.integer(1))
                                        .then(Commands.m_82129_("reason", StringArgumentType.greedyString())
                                                .executes(ctx -> {
                                                    // The reason argument is greedy and takes the rest
                                                    // of the line, so it has to be the last argument.
                                                    ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                                    // Any word is accepted as the type, but onChat only
                                                    // checks "all" and the channel names "local", "dim"
                                                    // and "global", so another word stores a mute that
                                                    // blocks nothing.
                                                    String type = StringArgumentType.getString(ctx, "type");
                                                    int mins = IntegerArgumentType.getInteger(ctx, "minutes");
                                                    String reason = StringArgumentType.getString(ctx, "reason");
                                                    ChatDataObjects.PlayerData data = ChatFileManager.getPlayerData(target.m_20148_());
                                                    // The minutes are multiplied by 60 as an int and
                                                    // then widened by the 1000L factor, so 15 minutes
                                                    // gives 900 * 1000 = 900000 ms after the current
                                                    // time.
                                                    long expiry = System.currentTimeMillis() + mins * 60 * 1000L;
                                                    // A new mute of the same type replaces the old
                                                    // entry, so re-muting resets both the expiry and the
                                                    // reason.
                                                    data.activeMutes.put(type, new ChatDataObjects.MuteInfo(expiry, reason, ctx.getSource().m_81368_()));
                                                    // The history line starts with the raw epoch
                                                    // milliseconds, and it is appended on every mute
                                                    // while unmute never removes it.
                                                    String record = System.currentTimeMillis() + ": Muted " + type + " by " + ctx.getSource().m_81368_() + " for " + mins + "m. Reason: " + reason;
                                                    data.muteHistory.add(record);
                                                    ChatFileManager.savePlayerData(target.m_20148_());
                                                    ctx.getSource().m_288197_(() -> Component.m_237113_("Игрок " + target.m_7755_().getString() + " заглушен (" + type + ") на " + mins + " мин."), true);
                                                    target.m_213846_(Component.m_237113_("§cВы заглушены (" + type + ") админом " + ctx.getSource().m_81368_() + ". Причина: " + reason));
                                                    return 1;
                                                }))))));

        // --- J_UNMUTE ---
        event.getDispatcher().register(Commands.m_82127_("j_unmute").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .then(Commands.m_82129_("type", StringArgumentType.word())
                                .executes(ctx -> {
                                    // The mute is removed only under the exact type given, so
                                    // lifting "local" leaves an "all" mute in force.
                                    ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                                    String type = StringArgumentType.getString(ctx, "type");
                                    ChatDataObjects.PlayerData data = ChatFileManager.getPlayerData(target.m_20148_());
                                    if (data.activeMutes.containsKey(type)) {
                                        data.activeMutes.remove(type);
                                        ChatFileManager.savePlayerData(target.m_20148_());
                                        ctx.getSource().m_288197_(() -> Component.m_237113_("Мут снят."), true);
                                    } else {
                                        ctx.getSource().m_81352_(Component.m_237113_("Игрок не заглушен по этому типу."));
                                    }
                                    // The handler returns 1 even when the player had no mute of
                                    // that type and only an error message was sent.
                                    return 1;
                                }))));
    }
}
