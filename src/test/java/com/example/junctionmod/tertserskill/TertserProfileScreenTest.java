/*
 * Checks the skill profile screen opened with the G key and the level-up request sent from its
 * button. openProfile writes the server copy of the skill, then leaves and rejoins so the login
 * sync carries it to the client copy that the screen renders, and returns that frame's text lines.
 * The tests cover a successful raise, which resets jumps, keeps the discovered anchor and closes
 * the screen. They also cover refusals for too few jumps and at the top level, where a hand-sent
 * packet must leave the server state and action bar unchanged.
 */
package com.example.junctionmod.tertserskill;

import static com.example.junctionmod.tertserskill.TertserSkillCapabilityTest.assertClientMatches;
import static com.example.junctionmod.tertserskill.TertserSkillCapabilityTest.skill;
import static org.junit.jupiter.api.Assertions.*;

import com.example.junctionmod.HostFixture;
import com.example.junctionmod.vorial.VorialNetwork;
import host.Host;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class TertserProfileScreenTest extends HostFixture {
    static final String BUTTON = "✦ ВОЗВЫСИТЬСЯ ✦";
    final Minecraft mc = Minecraft.m_91087_();

    /** Sets the server skill, rejoins so the login sync brings it to the client, and presses G. */
    List<String> openProfile(int level, int jumps) {
        ITertserSkill s = skill(dev);
        s.setCurrentLevel(level);
        s.setJumpsCount(jumps);
        s.setTotalJumpsCount(40);
        s.setAnomaliesCount(3);
        s.changeOwnedAnchorsCount(1);
        s.discoverAnchor(GlobalPos.m_122643_(Level.f_46428_, new BlockPos(10, 70, -5)), "Дом");
        Host.leave(dev);
        Host.tick();
        // The rejoin creates a new server player, so the field is replaced and later assertions
        // read the live one.
        dev = Host.joinClient("Dev", 4);
        assertTrue(mc.hostPressKey(GLFW.GLFW_KEY_G));
        Host.tick(2);
        assertInstanceOf(TertserProfileScreen.class, mc.f_91080_);
        return mc.hostLastFrame();
    }

    @Test
    void keyGShowsTheProfileAndLevelUpRaisesTheLevelKeepingAnchors() {
        // 10 jumps at level 0 are enough to rise, so the offer line and the button are drawn.
        List<String> frame = openProfile(0, 10);
        assertTrue(frame.containsAll(List.of("Ранг #0 - Неофит", "✨ ДОСТУПНО ВОЗВЫШЕНИЕ ✨", "Шанс аномалии: 45%",
                "Всего прыжков: 40", "Сбоев: 3", BUTTON)), frame.toString());

        // (320, 140) hits the button; the screen is closed by the time the click returns.
        assertTrue(mc.hostClickAt(320, 140));
        assertNull(mc.f_91080_);
        assertEquals(List.of("§6✦ ВЫ ВОЗВЫСИЛИСЬ ДО УРОВНЯ 1 ✦"), dev.hostActionBar);
        assertEquals(1, skill(dev).getCurrentLevel());
        assertEquals(0, skill(dev).getJumpsCount());
        assertClientMatches(skill(dev));
        assertEquals(1, skill(mc.f_91074_).getKnownAnchors().size());

        // Level 1 starts at 0 of 15 jumps, and the anomaly chance falls from 45% to 41%.
        mc.hostPressKey(GLFW.GLFW_KEY_G);
        Host.tick(2);
        assertTrue(mc.hostLastFrame().containsAll(List.of("Ранг #1 - Новициус", "Опыт: 0 / 15", "Шанс аномалии: 41%")),
                mc.hostLastFrame().toString());
    }

    @Test
    void levelUpIsRefusedWithTooFewJumpsAndAtTheTopLevel() {
        // At 9 of 10 jumps the button is not drawn, so a click where it would be does nothing and
        // the screen stays open.
        List<String> frame = openProfile(0, 9);
        assertTrue(frame.contains("Опыт: 9 / 10") && !frame.contains(BUTTON), frame.toString());
        assertFalse(mc.hostClickAt(320, 140));
        // Sending the packet directly checks the server's own guard, not only the hidden button.
        VorialNetwork.CHANNEL.sendToServer(new LevelUpPacket());
        assertEquals(0, skill(dev).getCurrentLevel());
        assertEquals(9, skill(dev).getJumpsCount());
        assertTrue(dev.hostActionBar.isEmpty());
        assertInstanceOf(TertserProfileScreen.class, mc.f_91080_);

        mc.m_91152_(null);
        // At level 10 even 60 jumps change nothing, and no action bar message is sent.
        frame = openProfile(10, 60);
        assertTrue(frame.contains("§6§l✦ МАКСИМАЛЬНЫЙ УРОВЕНЬ ✦") && !frame.contains(BUTTON), frame.toString());
        VorialNetwork.CHANNEL.sendToServer(new LevelUpPacket());
        assertEquals(10, skill(dev).getCurrentLevel());
        assertEquals(60, skill(dev).getJumpsCount());
        assertTrue(dev.hostActionBar.isEmpty());
    }
}
