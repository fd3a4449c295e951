package com.example.junctionmod.vorial;

import static org.junit.jupiter.api.Assertions.*;

import com.example.junctionmod.HostFixture;
import com.example.junctionmod.ModRegistry;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

class VorialHudTest extends HostFixture {
    @Test
    void theBarShowsTheClientCopyOrSuppression() {
        Host.tick();
        Host.command(dev, "setvorial 150");
        Host.tick();
        assertTrue(Minecraft.m_91087_().hostLastFrame().contains("150 / 200"));

        dev.m_9236_().m_7731_(new BlockPos(5, 64, 5), ModRegistry.ATERCENITE_BLOCK.get().m_49966_(), 3);
        Host.tick(9);
        assertTrue(Minecraft.m_91087_().hostLastFrame().contains("ПОДАВЛЕНО"));
        assertFalse(Minecraft.m_91087_().hostLastFrame().contains("150 / 200"));
    }
}
