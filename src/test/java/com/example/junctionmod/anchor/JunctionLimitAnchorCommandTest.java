/*
 * Runs the anchor-bonus command from an op player and from the console. It checks the replies to
 * both sides, the stored bonus and that the bonus is kept across a leave and rejoin. A second test
 * shows that refused calls leave the bonus at zero and report why.
 */
package com.example.junctionmod.anchor;

import static org.junit.jupiter.api.Assertions.*;

import com.example.junctionmod.HostFixture;
import host.Host;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** J7: /j_limit_anchor raises a player's persistent anchor bonus. */
class JunctionLimitAnchorCommandTest extends HostFixture {
    /**
     * Reads the bonus stored under JunctionBonusAnchors in the player's persistent data; when
     * nothing was granted it reads 0, as the second test expects.
     */
    static int bonus(ServerPlayer p) {
        return p.getPersistentData().m_128451_("JunctionBonusAnchors");
    }

    @Test
    void adminRaisesTheBonusWhichAddsUpAndIsSaved() {
        ServerPlayer alex = Host.joinOther("Alex", 0);
        assertEquals(1, Host.command(dev, "/j_limit_anchor Alex 2"));
        // Grants add up: 2 and then 3 give a stored total of 5, and Alex gets one message for each
        // grant.
        assertEquals(1, Host.consoleCommand("j_limit_anchor Alex 3"));
        assertTrue(dev.hostChat.contains("§aЛимит якорей для игрока Alex увеличен на 2. Всего бонуса: 2"), dev.hostChat.toString());
        assertEquals(List.of("§eВаш лимит пространственных якорей увеличен на 2!", "§eВаш лимит пространственных якорей увеличен на 3!"), alex.hostChat);
        assertEquals(5, bonus(alex));
        Host.leave(alex);
        // Rejoining builds a new player object, so reading 5 again shows the bonus was saved with
        // the player.
        assertEquals(5, bonus(Host.joinOther("Alex", 0)));
    }

    @Test
    void nonOpsAndAmountsBelowOneChangeNothing() {
        ServerPlayer alex = Host.joinOther("Alex", 0);
        // Each refusal returns 0: Alex is not an op and cannot run the command, 0 is below the
        // argument minimum of 1, and no player named Nobody is online.
        assertEquals(0, Host.command(alex, "/j_limit_anchor Alex 1"));
        assertEquals(0, Host.command(dev, "/j_limit_anchor Alex 0"));
        assertEquals(0, Host.command(dev, "/j_limit_anchor Nobody 1"));
        assertEquals(0, bonus(alex));
        assertEquals("Unknown or incomplete command, see below for error", alex.hostChat.get(0));
        assertTrue(dev.hostChat.containsAll(List.of("Integer must not be less than 1, found 0", "No player was found")), dev.hostChat.toString());
    }
}
