/*
 * Routes chat messages and decorates player names. onChat reads a leading "!!" or "!" to pick the
 * channel, checks mutes, and builds one message from the channel tag, the prefix, the coloured
 * name and the parsed content. It then cancels the normal event and delivers the message to each
 * player whose listen flags and position allow it. The name and tab-list handlers prepend the
 * active prefix, and a tick handler rotates through broadcast messages from Config.
 */
package com.example.junctionmod.chat;

import com.example.junctionmod.Config;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "junctionmod")
public class ChatEvents {
    /**
     * The radius is in blocks and can be changed at runtime by /j_chatradius.
     */
    public static int LOCAL_RADIUS = 500;

    @SubscribeEvent
    public static void onChat(ServerChatEvent event) {
        ServerPlayer sender = event.getPlayer();
        String msg = event.getRawText();
        ChatDataObjects.PlayerData data = ChatFileManager.getPlayerData(sender.m_20148_());

        String channel;
        String content;
        // The "!!" test must come before "!", because "!!hi" also starts with "!"; so "!!hi" goes
        // to global as "hi", "! hi" goes to dim as "hi", and local text is left untrimmed.
        if (msg.startsWith("!!")) { channel = "global"; content = msg.substring(2).trim(); }
        else if (msg.startsWith("!")) { channel = "dim"; content = msg.substring(1).trim(); }
        else { channel = "local"; content = msg; }

        // A bare "!" or "!!" leaves no content, and the message is dropped without any notice.
        if (content.isEmpty()) { event.setCanceled(true); return; }
        // An "all" mute blocks every channel; isMuted also removes an expired entry from memory
        // without saving it.
        if (isMuted(data, "all") || isMuted(data, channel)) {
            sender.m_213846_(Component.m_237113_("§cВы заглушены в этом канале."));
            event.setCanceled(true); return;
        }

        // The default activePrefixId is an empty string, so a player with no matching prefix gets
        // an empty prefix component and a white name.
        ChatDataObjects.Prefix prefix = ChatFileManager.getPrefix(data.activePrefixId);
        MutableComponent prefixComp = Component.m_237119_();
        ChatFormatting nameColor = ChatFormatting.WHITE;
        if (prefix != null) {
            prefixComp = Component.m_237113_(prefix.display + " ");
            // Any failure to resolve the stored colour name, whether a null result or an
            // exception, leaves the name WHITE.
            try { nameColor = ChatFormatting.m_126657_(prefix.color); if (nameColor == null) nameColor = ChatFormatting.WHITE; } catch (Exception ignored) {}
        }

        String channelTag;
        switch(channel) {
            case "global": channelTag = "§5[Межмировой] "; break;
            case "dim": channelTag = "§6[Мировой] "; break;
            default: channelTag = "§7[Местный] "; break;
        }

        // --- ОБРАБОТКА СООБЩЕНИЯ (Предметы, Ники) ---
        ChatFormatting channelColor = getChannelColor(channel);
        MutableComponent parsedContent = parseMessageContent(sender, content, channelColor);

        MutableComponent finalMessage = Component.m_237113_(channelTag)
                .m_7220_(prefixComp)
                .m_7220_(Component.m_237113_(sender.m_7755_().getString()).m_130940_(nameColor))
                .m_7220_(Component.m_237113_(": "))
                .m_7220_(parsedContent);

        // The event is cancelled so that the normal broadcast does not also run; this method sends
        // each copy itself.
        event.setCanceled(true);
        sender.m_20194_().m_213846_(Component.m_237113_("[Chat Log] ").m_7220_(finalMessage));

        // Each online player is checked, the sender included, so a sender who muted a channel does
        // not see their own message there; looking up each player's data can create and cache a
        // fresh record.
        for (ServerPlayer recipient : sender.m_20194_().m_6846_().m_11314_()) {
            ChatDataObjects.PlayerData recData = ChatFileManager.getPlayerData(recipient.m_20148_());
            if (channel.equals("local") && !recData.listenLocal) continue;
            if (channel.equals("dim") && !recData.listenDimension) continue;
            if (channel.equals("global") && !recData.listenGlobal) continue;

            boolean shouldSend = false;
            // A dim message reaches players whose level value matches the sender's, and a local
            // message also needs that match before the distance test.
            if (channel.equals("global")) shouldSend = true;
            else if (channel.equals("dim")) shouldSend = (recipient.m_9236_().m_46472_() == sender.m_9236_().m_46472_());
            else {
                if (recipient.m_9236_().m_46472_() == sender.m_9236_().m_46472_()) {
                    // The squared distance is compared with the radius squared in double, so a
                    // radius of 500 gives 250000, and a large radius such as 50000 (2.5e9) does
                    // not overflow int.
                    shouldSend = recipient.m_20280_(sender) <= (double) LOCAL_RADIUS * LOCAL_RADIUS;
                }
            }

            if (shouldSend) {
                recipient.m_213846_(finalMessage);

                // Звук упоминания
                if (recipient != sender) {
                    // The mention test is a case-insensitive substring match, so the recipient's
                    // name anywhere in the text, even inside a longer word, plays the sound.
                    String cleanContent = content.toLowerCase();
                    String recipientName = recipient.m_7755_().getString().toLowerCase();
                    if (cleanContent.contains(recipientName) || cleanContent.contains("@" + recipientName)) {
                        recipient.m_6330_(SoundEvents.f_12210_.get(), SoundSource.PLAYERS, 1.0f, 1.2f);
                    }
                }
            }
        }
    }

    // Вспомогательный метод для разбора текста
    private static MutableComponent parseMessageContent(ServerPlayer sender, String content, ChatFormatting defaultColor) {
        // The root carries the channel colour, so plain words appended to it inherit that colour
        // unless a child sets its own style.
        MutableComponent root = Component.m_237119_().m_130940_(defaultColor);
        // The split is on single spaces, so double spaces give empty words that are rejoined
        // below, and the original spacing is kept: "a  b" gives "a", "", "b" and then "a" + " " +
        // "" + " " + "b".
        String[] words = content.split(" ");

        for (int i = 0; i < words.length; i++) {
            String word = words[i];

            // The tokens [i] and [item] match in any case and become the sender's held item with a
            // hover showing the stack; when the check on that stack fails, the token stays as
            // plain text.
            if (word.equalsIgnoreCase("[i]") || word.equalsIgnoreCase("[item]")) {
                ItemStack stack = sender.m_21205_();
                if (!stack.m_41619_()) {
                    MutableComponent itemComp = Component.m_237113_("[")
                            .m_7220_(stack.m_41611_())
                            .m_130946_("]");

                    itemComp.m_130938_(style -> style
                            .m_131140_(stack.m_41791_().f_43022_)
                            .m_131144_(new HoverEvent(HoverEvent.Action.f_130832_, new HoverEvent.ItemStackInfo(stack)))
                    );
                    root.m_7220_(itemComp);
                } else {
                    root.m_130946_(word);
                }
            }
            else {
                // A leading @ is stripped for the player lookup but kept in the highlighted text,
                // and trailing punctuation such as "Steve," is part of the word, so that word does
                // not match.
                String rawName = word.startsWith("@") ? word.substring(1) : word;
                ServerPlayer mentionedPlayer = sender.m_20194_().m_6846_().m_11255_(rawName);

                if (mentionedPlayer != null) {
                    root.m_7220_(Component.m_237113_(word).m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD));
                } else {
                    root.m_130946_(word);
                }
            }

            // The separator is added between words only, so no trailing space is produced.
            if (i < words.length - 1) {
                root.m_130946_(" ");
            }
        }
        return root;
    }

    @SubscribeEvent
    public static void onNameFormat(PlayerEvent.NameFormat event) {
        Player player = event.getEntity();

        if (player.m_9236_().f_46443_) return;

        ChatDataObjects.PlayerData data = ChatFileManager.getPlayerData(player.m_20148_());
        ChatDataObjects.Prefix prefix = ChatFileManager.getPrefix(data.activePrefixId);
        if (prefix != null) {
            // The prefix is prepended to whatever display name earlier handlers produced.
            event.setDisplayname(Component.m_237113_(prefix.display + " ").m_7220_(event.getDisplayname()));
        }
    }

    @SubscribeEvent
    public static void onTabListNameFormat(PlayerEvent.TabListNameFormat event) {
        Player player = event.getEntity();

        ChatDataObjects.PlayerData data = ChatFileManager.getPlayerData(player.m_20148_());
        ChatDataObjects.Prefix prefix = ChatFileManager.getPrefix(data.activePrefixId);
        if (prefix != null) {
            // The tab name is rebuilt from the plain name rather than prepended, so /j_prefix set
            // calls refreshTabListName to make this run again.
            event.setDisplayName(Component.m_237113_(prefix.display + " " + player.m_7755_().getString()));
        }
    }

    // Авто-сообщения из конфига: каждые intervalMinutes минут следующее из списка всем игрокам
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        List<? extends String> messages = Config.COMMON.autoBroadcastMessages.get();
        // The interval is converted from minutes to ticks at 20 per second and rounded, so 5
        // minutes gives 6000 ticks and 0.5 minutes gives 600.
        long interval = Math.round(Config.COMMON.autoBroadcastInterval.get() * 60 * 20);
        long time = event.getServer().m_129783_().m_46467_();
        // A zero or negative interval or an empty list turns broadcasting off; otherwise a message
        // fires only on ticks that are exact multiples of the interval.
        if (interval <= 0 || messages.isEmpty() || time % interval != 0) return;
        // The index advances by one per interval, so with 6000 ticks and three messages, tick 6000
        // picks index 0, 12000 picks 1, 18000 picks 2 and 24000 wraps back to 0.
        String text = messages.get((int) ((time / interval - 1) % messages.size()));
        event.getServer().m_6846_().m_240416_(Component.m_237113_(text.replace("&", "§")), false);
    }

    /**
     * Expiry is checked lazily: a mute stays in the map until the first check after its time
     * passes, and a mute whose expiry equals the current millisecond still counts as active.
     */
    private static boolean isMuted(ChatDataObjects.PlayerData data, String type) {
        if (!data.activeMutes.containsKey(type)) return false;
        ChatDataObjects.MuteInfo info = data.activeMutes.get(type);
        if (System.currentTimeMillis() > info.expiry) {
            data.activeMutes.remove(type);
            return false;
        }
        return true;
    }

    private static ChatFormatting getChannelColor(String channel) {
        return switch (channel) {
            case "global" -> ChatFormatting.LIGHT_PURPLE;
            case "dim" -> ChatFormatting.GOLD;
            default -> ChatFormatting.GRAY;
        };
    }
}
