/*
 * Runs the chat commands as players and admins type them. Each test then checks both the chat
 * reply and the JSON that ChatFileManager writes under the customchat config folder. Topics are
 * listen toggles, empty player files, prefix creation, assignment and reload, the local radius,
 * and mutes with their history. Every test starts from the fresh files, empty caches and default
 * radius that ChatFixture sets up.
 */
package com.example.junctionmod.chat;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import host.Host;
import java.nio.file.Files;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** J4: the chat commands typed by players and admins, and the files they write. */
class ChatCommandsTest extends ChatFixture {

    @Test
    void mutechatFlipsTheListenFlagForAnyPlayerAndSavesIt() throws Exception {
        // All listen flags start on; each call flips one and rewrites the file. Local goes off,
        // then global goes off, then local comes back on, while dim stays on.
        ServerPlayer alex = Host.joinOther("Alex", 0);
        assertEquals(1, Host.command(alex, "/mutechat local"));
        assertEquals("Чат local теперь: ВЫКЛ", last(alex));
        assertFalse(playerFile(alex).get("listenLocal").getAsBoolean());
        Host.command(alex, "/mutechat global");
        assertEquals("Чат global теперь: ВЫКЛ", last(alex));
        Host.command(alex, "/mutechat local");
        assertEquals("Чат local теперь: ВКЛ", last(alex));
        JsonObject saved = playerFile(alex);
        assertTrue(saved.get("listenLocal").getAsBoolean());
        assertFalse(saved.get("listenGlobal").getAsBoolean());
        assertTrue(saved.get("listenDimension").getAsBoolean());

        // Only local, dim and global are accepted; anything else returns 0 and lists the types.
        assertEquals(0, Host.command(alex, "/mutechat all"));
        assertEquals("Типы: local, dim, global", last(alex));
    }

    @Test
    void anEmptyPlayerFileReadsAsAFreshRecord() throws Exception {
        // An empty file, read after the reload, acts as a player with default flags, so the first
        // local toggle turns listening off.
        Files.writeString(CHAT.resolve("players").resolve(dev.m_20148_() + ".json"), "");
        ChatFileManager.reload();
        assertEquals(1, Host.command(dev, "/mutechat local"));
        assertFalse(playerFile(dev).get("listenLocal").getAsBoolean());
    }

    @Test
    void prefixCreateAndSetGiveThePlayerThePrefixAndTabName() throws Exception {
        ServerPlayer alex = Host.joinOther("Alex", 0);
        // & codes in the display are stored as § codes; the colour name is stored as typed.
        Host.command(dev, "/j_prefix create vip \"&6[VIP] &lЗвезда\" gold");
        assertEquals("Префикс vip создан.", last(dev));
        JsonObject vip = json(CHAT.resolve("prefixes.json")).getAsJsonObject("vip");
        assertEquals("§6[VIP] §lЗвезда", vip.get("display").getAsString());
        assertEquals("gold", vip.get("color").getAsString());

        Host.command(dev, "/j_prefix set Alex vip");
        assertEquals("Игроку Alex выдан префикс vip", last(dev));
        // The tab-list name is the prefix display, a space, then the player name.
        assertEquals("§6[VIP] §lЗвезда Alex", alex.hostTabListName().getString());
        JsonObject saved = playerFile(alex);
        assertEquals("vip", saved.get("activePrefixId").getAsString());
        assertTrue(saved.getAsJsonObject("unlockedPrefixes").has("vip"));

        // An unknown id returns 0 and leaves the active prefix unchanged.
        assertEquals(0, Host.command(dev, "/j_prefix set Alex nope"));
        assertEquals("Префикс не найден!", last(dev));
        assertEquals("vip", ChatFileManager.getPlayerData(alex.m_20148_()).activePrefixId);
        // operators only
        assertEquals(0, Host.command(alex, "/j_prefix create x \"x\" red"));
        assertNull(ChatFileManager.getPrefix("x"));
    }

    @Test
    void prefixesFileIsWrittenWithDefaultsWhenAbsentAndReadOnReload() throws Exception {
        // With no file present, the default and admin prefixes are written, with colour names in
        // upper case.
        JsonObject defaults = json(CHAT.resolve("prefixes.json"));
        assertEquals("§7[Игрок]", defaults.getAsJsonObject("default").get("display").getAsString());
        assertEquals("WHITE", defaults.getAsJsonObject("default").get("color").getAsString());
        assertEquals("§c[Admin]", defaults.getAsJsonObject("admin").get("display").getAsString());
        assertEquals("RED", defaults.getAsJsonObject("admin").get("color").getAsString());

        // The file now holds only mod. The dim toggle before the reload is written to the player
        // file, so it must come back from disk after the reload.
        Files.writeString(CHAT.resolve("prefixes.json"), "{\"mod\":{\"id\":\"mod\",\"display\":\"§9[Mod]\",\"color\":\"BLUE\"}}");
        Host.command(dev, "/mutechat dim");
        Host.command(dev, "/j_prefix reload");
        assertEquals("Конфигурация чата перезагружена.", last(dev));
        // the file is read as it is: no defaults are added, and saved player data comes back from disk
        Host.command(dev, "/j_prefix set Dev admin");
        assertEquals("Префикс не найден!", last(dev));
        Host.command(dev, "/j_prefix set Dev mod");
        assertEquals("§9[Mod] Dev", dev.hostTabListName().getString());
        assertFalse(ChatFileManager.getPlayerData(dev.m_20148_()).listenDimension);
    }

    @Test
    void chatRadiusSetsTheLocalRange() {
        ServerPlayer alex = Host.joinOther("Alex", 0);
        // Alex is placed so that a radius of 10 misses him and a radius of 20 reaches him.
        alex.m_6034_(0, 64, 20);
        Host.command(dev, "/j_chatradius 10");
        assertEquals("Радиус локального чата: 10", last(dev));
        Host.chat(dev, "near?");
        assertFalse(alex.hostChat.contains("§7[Местный] Dev: near?"));
        Host.command(dev, "/j_chatradius 20");
        Host.chat(dev, "near!");
        assertEquals("§7[Местный] Dev: near!", last(alex));

        // A radius of 0 returns 0 and the previous value of 20 stays.
        assertEquals(0, Host.command(dev, "/j_chatradius 0"));
        assertEquals(20, ChatEvents.LOCAL_RADIUS);
        // a large radius still reaches (the square must not overflow)
        alex.m_6034_(0, 64, 60000);
        // 100000 squared is 10,000,000,000, beyond the int maximum of 2,147,483,647, so Alex only
        // hears the line if the distance comparison does not overflow.
        Host.command(dev, "/j_chatradius 100000");
        Host.chat(dev, "far");
        assertEquals("§7[Местный] Dev: far", last(alex));
    }

    @Test
    void muteAndUnmuteTellBothSidesAndAreSaved() throws Exception {
        ServerPlayer alex = Host.joinOther("Alex", 0);
        // Thirty minutes is 1,800,000 ms; the expiry must fall within that span after a moment
        // between before and the end of the command.
        long before = System.currentTimeMillis();
        Host.command(dev, "/j_mute Alex local 30 флуд и спам");
        assertEquals("Игрок Alex заглушен (local) на 30 мин.", last(dev));
        assertEquals("§cВы заглушены (local) админом Dev. Причина: флуд и спам", last(alex));
        JsonObject saved = playerFile(alex);
        JsonObject mute = saved.getAsJsonObject("activeMutes").getAsJsonObject("local");
        long expiry = mute.get("expiry").getAsLong();
        assertTrue(expiry >= before + 1_800_000L && expiry <= System.currentTimeMillis() + 1_800_000L);
        assertEquals("флуд и спам", mute.get("reason").getAsString());
        assertEquals("Dev", mute.get("admin").getAsString());
        // Only the ending of a history line is pinned down; whatever comes before the colon is not
        // checked.
        assertTrue(saved.getAsJsonArray("muteHistory").get(0).getAsString()
                .endsWith(": Muted local by Dev for 30m. Reason: флуд и спам"));

        Host.command(dev, "/j_unmute Alex local");
        assertEquals("Мут снят.", last(dev));
        assertFalse(playerFile(alex).getAsJsonObject("activeMutes").has("local"));
        // A second unmute finds nothing to remove, and history still holds only the mute entry.
        Host.command(dev, "/j_unmute Alex local");
        assertEquals("Игрок не заглушен по этому типу.", last(dev));
        assertEquals(1, playerFile(alex).getAsJsonArray("muteHistory").size());

        // Alex is not an op, so the mute is refused and Dev has no active mutes.
        assertEquals(0, Host.command(alex, "/j_mute Dev all 5 x"));
        assertTrue(ChatFileManager.getPlayerData(dev.m_20148_()).activeMutes.isEmpty());
    }
}
