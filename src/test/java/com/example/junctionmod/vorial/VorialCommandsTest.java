/*
 * Exercises getvorial, setvorial and addvorial for the sender and for a named player, plus their
 * argument bounds and operator gate. Host.command returns the command's result, 1 here on success
 * and 0 on failure, and the last chat line holds the reply.
 */
package com.example.junctionmod.vorial;

import static com.example.junctionmod.vorial.VorialCapabilityTest.cap;
import static com.example.junctionmod.vorial.VorialCapabilityTest.client;
import static org.junit.jupiter.api.Assertions.*;

import com.example.junctionmod.HostFixture;
import host.Host;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class VorialCommandsTest extends HostFixture {
    private static String last(ServerPlayer p) {
        return p.hostChat.get(p.hostChat.size() - 1);
    }

    @Test
    void getSetAndAddVorialForSelfAndOthers() {
        ServerPlayer guest = Host.joinOther("Guest", 0);
        assertEquals(1, Host.command(dev, "/getvorial"));
        // 200 is the max at level 0.
        assertEquals("§bVorial игрока Dev: §f0 §7/ 200", last(dev));

        Host.command(dev, "/setvorial 150 Guest");
        assertEquals("§aВориаль игрока Guest установлен на 150", last(dev));
        assertEquals(150, cap(guest).getVorial());
        assertTrue(guest.hostPackets.stream().anyMatch(m -> m instanceof VorialSyncPacket s && s.getVorial() == 150));

        Host.command(dev, "/addvorial 100");
        assertEquals("§aИзменен баланс (+100) для Dev. Текущее: 100", last(dev));
        assertEquals(100, client());
        Host.command(dev, "/addvorial 500 Guest");
        // Guest had 150; adding 500 would give 650, which is clamped to the max of 200.
        assertEquals("§aИзменен баланс (+500) для Guest. Текущее: 200", last(dev));
        Host.command(dev, "/addvorial -300");
        // 100 minus 300 would be -200, which is clamped to 0.
        assertEquals("§aИзменен баланс (-300) для Dev. Текущее: 0", last(dev));
        Host.command(dev, "/setvorial 999");
        // setvorial is not clamped: 999 stays above the 200 max.
        assertEquals(999, cap(dev).getVorial());

        Host.command(dev, "/getvorial Guest");
        assertEquals("§bVorial игрока Guest: §f200 §7/ 200", last(dev));
    }

    @Test
    void outOfRangeValuesAndNonOpsAreRefused() {
        // addvorial allows at most 10000 and setvorial no less than 0; the parser rejects values
        // outside these before the command runs.
        assertEquals(0, Host.command(dev, "/addvorial 10001"));
        assertTrue(dev.hostChat.contains("Integer must not be more than 10000, found 10001"));
        assertEquals(0, Host.command(dev, "/setvorial -1"));
        assertTrue(dev.hostChat.contains("Integer must not be less than 0, found -1"));
        assertEquals(0, cap(dev).getVorial());

        ServerPlayer guest = Host.joinOther("Guest", 0);
        // Guest joined at permission level 0, so all three fail, including getvorial with a target
        // name.
        for (String line : new String[] {"/setvorial 5", "/addvorial 5", "/getvorial Dev"}) {
            assertEquals(0, Host.command(guest, line), line);
        }
        assertTrue(guest.hostChat.contains("Unknown or incomplete command, see below for error"));
        assertEquals(0, cap(guest).getVorial());
        // Without a target, getvorial works for a non-op.
        Host.command(guest, "/getvorial");
        assertEquals("§bVorial игрока Guest: §f0 §7/ 200", last(guest));
    }
}
