/*
 * Checks that the skill capability survives a leave and rejoin and a death, and that the client
 * copy matches the server after login. skill reads the capability and fails if it is absent.
 * assertClientMatches compares the counters, known anchors and anchor names of a server copy with
 * the local client player's; the profile screen tests import both helpers. The main test fills
 * many fields, snapshots the saved NBT, then compares each new player object's saved data with
 * that snapshot.
 */
package com.example.junctionmod.tertserskill;

import static org.junit.jupiter.api.Assertions.*;

import com.example.junctionmod.HostFixture;
import host.Host;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class TertserSkillCapabilityTest extends HostFixture {
    static ITertserSkill skill(Player p) {
        // resolve().orElseThrow() turns a missing capability into a NoSuchElementException at the
        // call site.
        return p.getCapability(TertserSkill.INSTANCE).resolve().orElseThrow();
    }

    static void assertClientMatches(ITertserSkill server) {
        ITertserSkill client = skill(Minecraft.m_91087_().f_91074_);
        assertEquals(List.of(server.getCurrentLevel(), server.getJumpsCount(), server.getTotalJumpsCount(),
                server.getAnomaliesCount(), server.getOwnedAnchorsCount()),
                List.of(client.getCurrentLevel(), client.getJumpsCount(), client.getTotalJumpsCount(),
                        client.getAnomaliesCount(), client.getOwnedAnchorsCount()));
        assertEquals(server.getKnownAnchors(), client.getKnownAnchors());
        assertEquals(server.getAnchorNames(), client.getAnchorNames());
    }

    @Test
    void skillSurvivesRejoinAndDeathAndIsSyncedAtLogin() {
        ITertserSkill s = skill(dev);
        s.setCurrentLevel(3);
        s.setJumpsCount(7);
        s.setTotalJumpsCount(52);
        s.setAnomaliesCount(4);
        // Madness is set to end a minute from now, so it is still active when checked after the
        // rejoin.
        s.setMadnessEndTime(System.currentTimeMillis() + 60_000);
        s.recordJump("minecraft:the_nether");
        s.recordAnomalyEvent();
        s.changeOwnedAnchorsCount(2);
        s.discoverAnchor(GlobalPos.m_122643_(Level.f_46428_, new BlockPos(10, 70, -5)), "Дом");
        s.discoverAnchor(GlobalPos.m_122643_(Level.f_46429_, new BlockPos(1, 40, 1)));
        // The snapshot is taken after all the changes, so the later equality checks cover each of
        // them.
        var saved = s.saveNBTData();

        Host.leave(dev);
        Host.tick();
        ServerPlayer back = Host.joinClient("Dev", 4);
        // A rejoin yields a different player object, so equal data shows the values were saved and
        // loaded rather than kept on the old object.
        assertNotSame(dev, back);
        assertEquals(saved, skill(back).saveNBTData());
        assertTrue(skill(back).isMadnessActive());
        assertEquals(List.of("minecraft:the_nether"), skill(back).getRecentDimensions(10));
        assertClientMatches(skill(back));

        back.m_21153_(0);
        Host.tick();
        // After the death and a tick, the client's server player is the respawned object, checked
        // as distinct below.
        ServerPlayer respawned = Host.clientPlayer;
        assertNotSame(back, respawned);
        assertEquals(saved, skill(respawned).saveNBTData());
        assertClientMatches(skill(respawned));
    }
}
