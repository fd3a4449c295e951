/*
 * Tests the j_warn, j_warninfo, j_warnlist and j_unwarn commands, the punishment run at the limit,
 * and the JSON file saved in the world folder. WarnManager keeps its list in a static field, so
 * each test empties it first, and config values changed by a test are reset to defaults after it.
 * Helpers read the saved file, the server console lines, the status line sent just before the
 * sender's confirmation, and how many punishment commands reached the console. Server restarts
 * check reading the config file and reloading warnings, including from empty and broken files.
 */
package com.example.junctionmod.warn;

import static org.junit.jupiter.api.Assertions.*;

import com.example.junctionmod.HostFixture;
import host.Host;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WarnCommandsTest extends HostFixture {
    /**
     * A second, empty world folder for restarts that must not touch the main world's file.
     */
    @TempDir
    Path otherWorld;

    @BeforeEach
    void clearWarnings() { // the list is static and a world without a file keeps it
        WarnManager.getAllWarnings().forEach(w -> WarnManager.removeWarn(w.id));
    }

    @AfterEach
    void defaults() {
        // Restores the defaults so config changes do not carry into later tests.
        WarnConfig.MAX_WARNS.set(3);
        WarnConfig.WARN_EXPIRE_HOURS.set(0);
        WarnConfig.PUNISH_COMMAND.set("tempban {player} 1d Превышен лимит предупреждений");
        WarnConfig.RESET_AFTER_PUNISH.set(false);
    }

    int cmd(String line) { return Host.command(dev, line); }

    String file() throws Exception { return Files.readString(world.resolve("junction_warns.json")); }

    List<String> console() { return Host.server.hostConsole; }

    String status() { return dev.hostChat.get(dev.hostChat.size() - 2); } // before the sender's "Варн выдан"

    /**
     * Counts punishment commands on the console, one per time the limit is reached or exceeded.
     */
    long punishments() { return console().stream().filter(s -> s.contains("tempban Dev 1d Превышен лимит")).count(); }

    @Test
    void warnTellsOnlineTargetAndSenderAndSaves() throws Exception {
        ServerPlayer bob = Host.joinOther("Bob", 0);
        // An online target gets three lines ending with 1/3, the sender gets a confirmation, and
        // the file records the sender's name.
        assertEquals(1, cmd("/j_warn Bob спам в чате"));
        assertEquals(List.of("§c[Junction] §eВы получили предупреждение!", "§7Причина: §fспам в чате", "§7Статус: §c1/3"),
                bob.hostChat.subList(bob.hostChat.size() - 3, bob.hostChat.size()));
        assertTrue(dev.hostChat.contains("§a[Junction] §fВарн выдан игроку §eBob§f."));
        assertTrue(file().contains("\"senderName\": \"Dev\"") && file().contains("спам в чате"));

        // From the console the sender is named Console and the ids keep counting, so this warning
        // is id 2.
        assertEquals(1, Host.consoleCommand("j_warn Bob flood"));
        Warning w = WarnManager.getAllWarnings().get(1);
        assertEquals(List.of(2, "Console", "Bob"), List.of(w.id, w.senderName, w.targetName));
        assertTrue(bob.hostChat.contains("§7Статус: §c2/3"));
        assertTrue(console().contains("§a[Junction] §fВарн выдан игроку §eBob§f."));
    }

    @Test
    void warnTargetsOfflineKnownAndSelectedProfilesOnlyFromOps() {
        // Bob joins and leaves so his profile is known while he is offline.
        Host.leave(Host.joinOther("Bob", 0));
        ServerPlayer carl = Host.joinOther("Carl", 0);
        assertEquals(1, cmd("/j_warn Bob afk"));
        // @a selects the online players, Dev and Carl, whose warnings follow Bob's in list order.
        assertEquals(1, cmd("/j_warn @a griefing"));
        assertEquals(List.of("Bob:afk", "Dev:griefing", "Carl:griefing"),
                WarnManager.getAllWarnings().stream().map(w -> w.targetName + ":" + w.reason).toList());

        // An unknown name fails with 0 and an error line.
        assertEquals(0, cmd("/j_warn Nobody x"));
        assertTrue(dev.hostChat.get(dev.hostChat.size() - 1).startsWith("Ошибка при выдаче варна: "));
        // Carl has permission level 0, so his warning is not added and the count stays 3.
        Host.command(carl, "/j_warn Dev x");
        assertEquals(3, WarnManager.getAllWarnings().size());
    }

    @Test
    void theWorldsServerConfigFileSetsLimitAndPunishment() throws Exception {
        Host.stop();
        Files.createDirectories(world.resolve("serverconfig"));
        // reset_after_punish = 5 is not a boolean, so it is rejected, rewritten as false and the
        // default applies.
        Files.writeString(world.resolve("serverconfig/junctionmod-server.toml"),
                "[\"Warn System\"]\nmax_warns = 2\npunish_command = \"j_chatradius 77\"\nreset_after_punish = 5\n");
        Host.startServer(world);
        dev = Host.joinClient("Dev", 4);
        cmd("/j_warn Dev a");
        cmd("/j_warn Dev b");
        assertTrue(dev.hostChat.contains("§7Статус: §c2/2"));
        // With the limit at 2, the second warning runs the configured command, whose reply shows
        // on the console.
        assertTrue(console().contains("Радиус локального чата: 77"), console().toString());
        assertEquals(2, WarnManager.getAllWarnings().size(), "an invalid value falls back to its default, no reset");
        assertTrue(Files.readString(world.resolve("serverconfig/junctionmod-server.toml")).contains("reset_after_punish = false"));
    }

    @Test
    void punishmentRunsFromConsoleAtLimitAndResetClearsWarnings() {
        cmd("/j_warn Dev a");
        cmd("/j_warn Dev b");
        assertEquals(0, punishments());
        cmd("/j_warn Dev c");
        assertEquals(1, punishments()); // unknown command reported on the console, warning still given
        assertEquals("§a[Junction] §fВарн выдан игроку §eDev§f.", dev.hostChat.get(dev.hostChat.size() - 1));
        // Above the limit, each new warning punishes again.
        cmd("/j_warn Dev d");
        assertEquals(2, punishments());

        // With reset on, the fifth warning punishes and then deactivates all warnings; warninfo
        // shows 0, warnlist still lists #5 as removed, and the next warning counts 1/3.
        WarnConfig.RESET_AFTER_PUNISH.set(true);
        cmd("/j_warn Dev e");
        assertEquals(3, punishments());
        assertTrue(WarnManager.getAllWarnings().stream().noneMatch(w -> w.active));
        cmd("/j_warninfo Dev");
        assertTrue(dev.hostChat.contains("§6--- Предупреждения игрока Dev (0) ---"));
        cmd("/j_warnlist");
        assertTrue(dev.hostChat.contains("§7#5 §8[Снят] §eDev §7-> §eDev§7: e"));
        cmd("/j_warn Dev f");
        assertEquals("§7Статус: §c1/3", status());
    }

    @Test
    void warninfoListsActiveWarningsOfThatPlayer() {
        Host.leave(Host.joinOther("Bob", 0));
        cmd("/j_warn Dev первый");
        cmd("/j_warn Bob other");
        Host.consoleCommand("j_warn Dev второй");
        dev.hostChat.clear();
        assertEquals(1, cmd("/j_warninfo Dev"));
        assertEquals(3, dev.hostChat.size());
        assertEquals("§6--- Предупреждения игрока Dev (2) ---", dev.hostChat.get(0));
        // The entry line ends with a dd.MM.yyyy HH:mm date.
        assertTrue(dev.hostChat.get(1).matches("§7\\[ID:1] §f\\| Модер: §bDev §f\\| Причина: §cпервый §f\\| Дата: §7\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d"));
        assertTrue(dev.hostChat.get(2).startsWith("§7[ID:3] §f| Модер: §bConsole §f| Причина: §cвторой"));
    }

    @Test
    void warnlistPagesNewestFirst() {
        cmd("/j_warnlist");
        // An empty list still reports page 1 of 1.
        assertEquals("§6--- Все предупреждения (Стр. 1/1) ---", dev.hostChat.get(dev.hostChat.size() - 1));
        // The limit is raised to 100 so 11 warnings trigger no punishment.
        WarnConfig.MAX_WARNS.set(100);
        for (int i = 1; i <= 11; i++) Host.consoleCommand("j_warn Dev r" + i);
        dev.hostChat.clear();
        cmd("/j_warnlist");
        // 12 lines: the header, 10 entries newest first (#11 down to #2), and a next-page hint;
        // page 2 holds #1 alone.
        assertEquals(12, dev.hostChat.size());
        assertEquals("§6--- Все предупреждения (Стр. 1/2) ---", dev.hostChat.get(0));
        assertEquals("§7#11 §a[Активен] §eConsole §7-> §eDev§7: r11", dev.hostChat.get(1));
        assertEquals("§7#2 §a[Активен] §eConsole §7-> §eDev§7: r2", dev.hostChat.get(10));
        assertEquals("§7Для просмотра следующей страницы: §b/j_warnlist 2", dev.hostChat.get(11));
        dev.hostChat.clear();
        cmd("/j_warnlist 2");
        assertEquals(List.of("§6--- Все предупреждения (Стр. 2/2) ---", "§7#1 §a[Активен] §eConsole §7-> §eDev§7: r1"), dev.hostChat);
        assertEquals(0, cmd("/j_warnlist 3"));
        assertEquals("Страница 3 не найдена. Всего страниц: 2", dev.hostChat.get(dev.hostChat.size() - 1));
    }

    @Test
    void unwarnDeletesAndSaves() throws Exception {
        cmd("/j_warn Dev a");
        cmd("/j_warn Dev b");
        // Deleting #2 also removes it from the file; a second delete of the same id fails.
        assertEquals(1, cmd("/j_unwarn 2"));
        assertTrue(dev.hostChat.contains("§a[Junction] §fПредупреждение #2 успешно удалено."));
        assertFalse(file().contains("\"id\": 2"));
        assertEquals(0, cmd("/j_unwarn 2"));
        assertEquals("Предупреждение с ID 2 не найдено.", dev.hostChat.get(dev.hostChat.size() - 1));
        cmd("/j_warn Dev c");
        assertEquals("§7Статус: §c2/3", status());
        // The freed id 2 is given to the new warning.
        assertEquals(List.of(1, 2), WarnManager.getAllWarnings().stream().map(w -> w.id).toList());
    }

    @Test
    void expiredWarningsTurnInactiveWhenChecked() throws Exception {
        WarnConfig.WARN_EXPIRE_HOURS.set(1);
        cmd("/j_warn Dev old");
        cmd("/j_warn Dev recent");
        List<Warning> all = WarnManager.getAllWarnings();
        // Moving the first warning back just over one hour (3,600,001 ms) expires it; 3,500,000 ms
        // stays inside the hour.
        all.get(0).timestamp -= 3_600_001L;
        all.get(1).timestamp -= 3_500_000L;
        cmd("/j_warninfo Dev");
        assertTrue(dev.hostChat.contains("§6--- Предупреждения игрока Dev (1) ---"));
        assertFalse(all.get(0).active);
        assertTrue(all.get(1).active);
        assertTrue(file().contains("\"active\": false"));
        cmd("/j_warn Dev new");
        // The status counts active warnings only: recent plus new is 2, so no punishment runs.
        assertEquals("§7Статус: §c2/3", status());
        assertEquals(0, punishments());
    }

    @Test
    void warningsReloadOnServerStart() throws Exception {
        cmd("/j_warn Dev сохранён");
        Host.stop();
        // An empty array loads no warnings.
        Files.writeString(otherWorld.resolve("junction_warns.json"), "[]");
        Host.startServer(otherWorld);
        assertTrue(WarnManager.getAllWarnings().isEmpty());
        Host.stop();
        Files.writeString(otherWorld.resolve("junction_warns.json"), "[{\"id\": 1,"); // cut short
        // A file cut short leaves the list empty without stopping the server from starting.
        Host.startServer(otherWorld);
        assertTrue(WarnManager.getAllWarnings().isEmpty());
        Host.stop();

        // Back on the main world, the one saved warning is loaded again.
        Host.startServer(world);
        dev = Host.joinClient("Dev", 4);
        cmd("/j_warninfo Dev");
        assertTrue(dev.hostChat.contains("§6--- Предупреждения игрока Dev (1) ---"));
        assertTrue(dev.hostChat.get(dev.hostChat.size() - 1).startsWith("§7[ID:1] §f| Модер: §bDev §f| Причина: §cсохранён"));
    }
}
