/*
 * Checks the HUD vorial bar drawn from the client copy, its suppressed state near atercenite, and
 * that a plain world change gives the new client player its vorial and skill before the next
 * frame.
 */
package com.example.junctionmod.vorial;

import static org.junit.jupiter.api.Assertions.*;

import com.example.junctionmod.HostFixture;
import com.example.junctionmod.ModRegistry;
import com.example.junctionmod.tertserskill.TertserSkill;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class VorialHudTest extends HostFixture {
    @Test
    void theBarShowsTheClientCopyOrSuppression() {
        // A player's first tick regenerates, so it runs before the set; the next gain is 60 ticks
        // away and 150 is shown as is.
        Host.tick();
        Host.command(dev, "setvorial 150");
        Host.tick();
        assertTrue(Minecraft.m_91087_().hostLastFrame().contains("150 / 200"));

        dev.m_9236_().m_7731_(new BlockPos(5, 64, 5), ModRegistry.ATERCENITE_BLOCK.get().m_49966_(), 3);
        // Nine more ticks let the suppression check run and reach the client, replacing the
        // numbers with the suppressed label.
        Host.tick(9);
        assertTrue(Minecraft.m_91087_().hostLastFrame().contains("ПОДАВЛЕНО"));
        assertFalse(Minecraft.m_91087_().hostLastFrame().contains("150 / 200"));
    }

    @Test
    void theNewClientPlayerOfAPlainWorldChangeGetsVorialAndSkillAtOnce() {
        Minecraft mc = Minecraft.m_91087_();
        // The level 2 max is 300, so the set fills the bar to 300 / 300.
        dev.getCapability(TertserSkill.INSTANCE).orElse(null).setCurrentLevel(2);
        Host.command(dev, "setvorial 300");
        Host.tick();
        dev.m_8999_(Host.server.m_129880_(Level.f_46429_), 0.5, 64, 0.5, 0, 0); // as a portal does
        Host.tick();
        assertTrue(mc.hostLastFrame().contains("300 / 300"), mc.hostLastFrame().toString());
        mc.hostPressKey(GLFW.GLFW_KEY_G);
        Host.tick();
        // The profile reads the client copy, so rank 2 proves the skill arrived with the world
        // change.
        assertTrue(mc.hostLastFrame().stream().anyMatch(s -> s.startsWith("Ранг #2")), mc.hostLastFrame().toString());
    }
}
