/*
 * Sends chat lines through the host and checks which players receive which line. The ! and !!
 * prefixes pick the dimension and global channels, and plain text stays local within LOCAL_RADIUS.
 * Listen flags, mutes and their expiry, prefixes with name colours, item tokens, name highlights
 * and the timed auto-broadcast are checked on the lines and on the components the players receive.
 */
package com.example.junctionmod.chat;

import static org.junit.jupiter.api.Assertions.*;

import com.example.junctionmod.Config;
import host.Host;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J5: chat lines routed by channel, listen flags, mutes, prefixes, item tokens and mentions. */
class ChatRoutingTest extends ChatFixture {
    ServerPlayer alex, bob;

    /** Dev and Alex stand together in the overworld, Bob is in the nether. */
    @BeforeEach
    void players() {
        // Alex stands at 30, 64, 40 in the overworld; Bob is moved into the nether through m_8999_
        // on that level.
        alex = Host.joinOther("Alex", 0);
        alex.m_6034_(30, 64, 40);
        bob = Host.joinOther("Bob", 0);
        bob.m_8999_(Host.server.m_129880_(Level.f_46429_), 0, 64, 0, 0, 0);
    }

    /**
     * Searches only the direct siblings and returns the first whose text matches, or null.
     */
    private static Component sibling(Component line, String text) {
        for (Component c : ((MutableComponent) line).hostSiblings()) if (c.getString().equals(text)) return c;
        return null;
    }

    @Test
    void autoBroadcastSendsTheNextConfigMessageToEveryoneEachInterval() {
        Config.COMMON.autoBroadcastInterval.set(0.05); // 60 ticks
        try {
            // 120 ticks cover two intervals, so two broadcasts are sent; finally puts the interval
            // back even if ticking throws.
            Host.tick(120);
        } finally {
            Config.COMMON.autoBroadcastInterval.set(0.2);
        }
        List<String> sent = List.of("§e[Совет] §fНе забывайте кушать в реале!", "§c[Внимание] §fВ лесу водятся волки.");
        List<String> got = bob.hostChat.stream().filter(sent::contains).toList();
        assertEquals(2, got.size(), got.toString());
        // The two broadcasts must differ, and Dev must receive the same two in the same order as
        // Bob.
        assertNotEquals(got.get(0), got.get(1));
        assertEquals(got, dev.hostChat.stream().filter(sent::contains).toList());
    }

    @Test
    void globalReachesEveryLevelAndIsLoggedInsteadOfTheVanillaLine() {
        // !! marks a global line; the spaces around the text are dropped.
        Host.chat(dev, "!!  всем привет ");
        String line = "§5[Межмировой] Dev: всем привет";
        for (ServerPlayer p : List.of(dev, alex, bob)) assertEquals(List.of(line), p.hostChat);
        assertTrue(Host.server.hostConsole.contains("[Chat Log] " + line));

        // With global turned off, Bob gets only his toggle reply while Alex still hears the line.
        Host.command(bob, "/mutechat global");
        Host.chat(dev, "!!again");
        assertEquals("§5[Межмировой] Dev: again", last(alex));
        assertEquals("Чат global теперь: ВЫКЛ", last(bob));
        // nothing to say: dropped silently
        Host.chat(dev, "!!");
        assertEquals("§5[Межмировой] Dev: again", last(alex));
    }

    @Test
    void dimensionReachesOnlyTheSenderLevelWhereverTheyStand() {
        // A single ! reaches the sender's whole level with no distance limit: Alex 100000 blocks
        // away hears it, Bob in the nether does not.
        alex.m_6034_(100000, 64, 0);
        Host.chat(dev, "!в мире");
        assertEquals("§6[Мировой] Dev: в мире", last(alex));
        assertTrue(bob.hostChat.isEmpty());

        // Bob, now in the overworld, hears the line, while Alex, with dim turned off, gets only
        // his toggle reply.
        bob.m_8999_(Host.server.m_129783_(), 5000, 64, 0, 0, 0);
        Host.command(alex, "/mutechat dim");
        Host.chat(dev, "!снова");
        assertEquals("§6[Мировой] Dev: снова", last(bob));
        assertEquals("Чат dim теперь: ВЫКЛ", last(alex));
    }

    @Test
    void localReachesTheSameLevelWithinTheRadius() {
        ServerPlayer carl = Host.joinOther("Carl", 0);
        // Carl at x 501 gets nothing from a plain line under the 500-block default radius; the
        // sender hears his own line.
        carl.m_6034_(501, 64, 0);
        Host.chat(dev, "рядом");
        assertEquals("§7[Местный] Dev: рядом", last(alex));
        assertEquals("§7[Местный] Dev: рядом", last(dev));
        assertTrue(carl.hostChat.isEmpty() && bob.hostChat.isEmpty());

        // Bob at z 500 in the overworld now hears, while Alex has turned local off.
        bob.m_8999_(Host.server.m_129783_(), 0, 64, 500, 0, 0);
        Host.command(alex, "/mutechat local");
        Host.chat(dev, "ещё");
        assertEquals("§7[Местный] Dev: ещё", last(bob));
        assertEquals("Чат local теперь: ВЫКЛ", last(alex));
    }

    @Test
    void mutedSenderIsRefusedInThatChannelOnly() {
        // A local mute stops only plain lines: Alex gets the refusal, and the text reaches neither
        // Dev nor the console, while his ! line still goes out.
        Host.command(dev, "/j_mute Alex local 10 флуд");
        Host.chat(alex, "можно?");
        assertEquals("§cВы заглушены в этом канале.", last(alex));
        assertFalse(dev.hostChat.stream().anyMatch(s -> s.contains("можно?")));
        assertFalse(Host.server.hostConsole.stream().anyMatch(s -> s.contains("можно?")));
        Host.chat(alex, "!можно");
        assertEquals("§6[Мировой] Alex: можно", last(dev));

        // A mute of type all also stops global lines.
        Host.command(dev, "/j_mute Bob all 10 всё");
        Host.chat(bob, "!!hi");
        assertEquals("§cВы заглушены в этом канале.", last(bob));
        // an expired mute lets the line through
        ChatFileManager.getPlayerData(bob.m_20148_()).activeMutes.get("all").expiry = System.currentTimeMillis() - 1;
        Host.chat(bob, "!!hi");
        assertEquals("§5[Межмировой] Bob: hi", last(dev));
    }

    @Test
    void activePrefixLeadsTheLineAndTheNameTakesItsColour() {
        // admin's colour is red, so the name sibling is red; Dev's display and tab names carry the
        // prefix, while Alex, without one, keeps his bare name.
        Host.command(dev, "/j_prefix set Dev admin");
        Host.chat(dev, "привет");
        Component line = alex.hostMessages.get(alex.hostMessages.size() - 1);
        assertEquals("§7[Местный] §c[Admin] Dev: привет", line.getString());
        assertEquals(ChatFormatting.RED.hostColor(), ((MutableComponent) sibling(line, "Dev")).hostStyle().hostColor());
        assertEquals("§c[Admin] Dev", dev.hostDisplayName().getString());
        assertEquals("§c[Admin] Dev", dev.hostTabListName().getString());
        assertEquals("Alex", alex.hostDisplayName().getString());

        // an unknown colour name leaves the name white
        Host.command(dev, "/j_prefix create odd \"&d[?]\" nocolor");
        Host.command(dev, "/j_prefix set Alex odd");
        Host.chat(alex, "!x");
        line = dev.hostMessages.get(dev.hostMessages.size() - 1);
        assertEquals("§6[Мировой] §d[?] Alex: x", line.getString());
        assertEquals(ChatFormatting.WHITE.hostColor(), ((MutableComponent) sibling(line, "Alex")).hostStyle().hostColor());
    }

    @Test
    void itemTokenAndMentionedNames() {
        // With an empty hand, [i] stays as literal text.
        Host.chat(dev, "пусто [i]");
        assertEquals("§7[Местный] Dev: пусто [i]", last(alex));
        dev.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42201_));
        // [item] turns into the held item's id in double brackets; only Alex gets a sound, and
        // neither Bob nor the sender does.
        Host.chat(dev, "[item] для @alex, и bob");
        assertEquals("§7[Местный] Dev: [[packed_ice]] для @alex, и bob", last(alex));
        assertEquals(List.of(SoundEvents.f_12210_.get()), alex.hostSounds);
        assertTrue(bob.hostSounds.isEmpty() && dev.hostSounds.isEmpty());

        // Sibling 3 holds the message body, whose words are separate siblings, so each can be
        // checked on its own.
        Component content = ((MutableComponent) alex.hostMessages.get(alex.hostMessages.size() - 1)).hostSiblings().get(3);
        assertNotNull(((MutableComponent) sibling(content, "[[packed_ice]]")).hostStyle().hostHoverEvent());
        // a word naming an online player (any level, any case) is highlighted; trailing punctuation breaks the match
        assertTrue(((MutableComponent) sibling(content, "bob")).hostStyle().hostHas(ChatFormatting.BOLD));
        assertFalse(((MutableComponent) sibling(content, "@alex,")).hostStyle().hostHas(ChatFormatting.BOLD));
    }
}
