/*
 * Checks the per-tick vorial rules: a gain of 1 every 60 ticks toward the level max and a loss of
 * 1 above it, suppression near atercenite, the cascade effect holding the max until exhaustion
 * drops it to zero, and global events changing the gain. Each test sets a balance, advances ticks
 * and reads the server capability, sometimes the client copy as well.
 */
package com.example.junctionmod.vorial;

import static com.example.junctionmod.vorial.VorialCapabilityTest.cap;
import static com.example.junctionmod.vorial.VorialCapabilityTest.client;
import static org.junit.jupiter.api.Assertions.*;

import com.example.junctionmod.HostFixture;
import com.example.junctionmod.ModRegistry;
import com.example.junctionmod.effect.ModMobEffects;
import com.example.junctionmod.event.GlobalEventManager;
import com.example.junctionmod.event.GlobalEventType;
import com.example.junctionmod.tertserskill.TertserSkill;
import com.example.junctionmod.world.ModDimensions;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class VorialTickTest extends HostFixture {
    private int vorial() {
        return cap(dev).getVorial();
    }

    @Test
    void regeneratesEvery60TicksTowardTheLevelMaxAndDrainsAboveIt() {
        Host.command(dev, "setvorial 10");
        // The first tick after the set already adds 1, the next 59 add nothing and the 60th adds
        // 1: 10, 11, 11, 12.
        Host.tick();
        assertEquals(11, vorial());
        Host.tick(59);
        assertEquals(11, vorial());
        Host.tick();
        assertEquals(12, vorial());
        assertEquals(12, client());

        // The level 1 max is 250: 249 rises to 250 and stops there; 260 drains by 1 to 259 over 60
        // ticks.
        dev.getCapability(TertserSkill.INSTANCE).resolve().orElseThrow().setCurrentLevel(1);
        Host.command(dev, "setvorial 249");
        Host.tick(60);
        assertEquals(250, vorial());
        Host.tick(60);
        assertEquals(250, vorial());
        Host.command(dev, "setvorial 260");
        Host.tick(60);
        assertEquals(259, vorial());
    }

    @Test
    void anAterceniteFieldSuppressesVorialUntilThePlayerLeavesIt() {
        BlockPos pos = new BlockPos(30, 64, 0);
        dev.m_9236_().m_7731_(pos, ModRegistry.ATERCENITE_BLOCK.get().m_49966_(), 3);
        Host.command(dev, "setvorial 10");
        // Atercenite 30 blocks away suppresses the player without draining: 10 stays 10 and the
        // first-tick gain is skipped.
        Host.tick();
        assertTrue(cap(dev).isSuppressed());
        assertTrue(cap(Minecraft.m_91087_().f_91074_).isSuppressed());
        assertEquals(10, vorial());
        Host.command(dev, "getvorial");
        assertEquals("§bVorial игрока Dev: §f10 §7/ 200 §c(ПОДАВЛЕНО)", dev.hostChat.get(dev.hostChat.size() - 1));

        Host.breakBlock(dev, pos);
        // Ten ticks after the break, suppression is cleared on both sides, and 50 more make up the
        // 60 ticks needed to gain 1.
        Host.tick(10);
        assertFalse(cap(dev).isSuppressed());
        assertFalse(cap(Minecraft.m_91087_().f_91074_).isSuppressed());
        Host.tick(50);
        assertEquals(11, vorial());
    }

    @Test
    void cascadeHoldsTheMaxAndExhaustionStopsRegeneration() {
        // While the 30-tick cascade lasts, the balance is held at the 200 max, even after being
        // set to 5.
        dev.m_7292_(new MobEffectInstance(ModMobEffects.VORIAL_CASCADE.get(), 30, 0));
        Host.tick();
        assertEquals(200, vorial());
        cap(dev).setVorial(5);
        Host.tick();
        assertEquals(200, vorial());
        assertEquals(200, client());

        // When the cascade ends, exhaustion follows and the balance is 0; another 30 ticks add
        // nothing.
        Host.tick(30);
        assertTrue(dev.m_21023_(ModMobEffects.SPARK_EXHAUSTION.get()));
        assertEquals(0, vorial());
        Host.tick(30);
        assertEquals(0, vorial());
    }

    @Test
    void tidesSourceDoublesTheGainAndFrostInHelheimStopsIt() {
        ServerLevel overworld = Host.server.m_129783_();
        GlobalEventManager events = GlobalEventManager.get(overworld);
        events.startEvent(overworld, GlobalEventType.VORIAL_TIDES, 60);
        // The source level is found as the one whose regen multiplier is 2.0 during the tides,
        // rather than by name.
        ResourceKey<Level> source = Host.server.m_129784_().stream()
                .filter(k -> events.getVorialRegenMultiplier(k.m_135782_().toString()) == 2.0f).findFirst().orElseThrow();
        dev.m_8999_(Host.server.m_129880_(source), 0, 70, 0, 0, 0);
        Host.command(dev, "setvorial 10");
        Host.tick();
        // The gain is doubled: the first tick adds 2, from 10 to 12.
        assertEquals(12, vorial());

        dev.m_8999_(Host.server.m_129880_(ModDimensions.HELHEIM), 0, 70, 0, 0, 0);
        events.startEvent(overworld, GlobalEventType.GREAT_FROST, 60);
        // During the frost in Helheim there is no gain, so 12 stays 12 over 60 ticks, while
        // draining above the max still takes 260 to 259.
        Host.tick(60);
        assertEquals(12, vorial());
        Host.command(dev, "setvorial 260");
        Host.tick(60);
        assertEquals(259, vorial());
    }
}
