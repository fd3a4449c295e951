/*
 * Tests two mod effects on the dev player: fractured spark cutting max health and adding damage,
 * and vorial cascade emptying vorial on server and client and adding spark exhaustion, whether it
 * expires or is removed.
 */
package com.example.junctionmod.effect;

import static org.junit.jupiter.api.Assertions.*;

import com.example.junctionmod.HostFixture;
import com.example.junctionmod.vorial.VorialCapability;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;

class ModEffectsTest extends HostFixture {
    private static int vorial(Player p) { return p.getCapability(VorialCapability.INSTANCE).orElse(null).getVorial(); }

    @Test
    void fracturedSparkCutsMaxHealthWhileActiveAndAddsTenPercentDamage() {
        dev.m_7292_(new MobEffectInstance(ModMobEffects.FRACTURED_SPARK.get(), 40, 0));
        // Max health falls from 20 to 14, and current health is lowered with it.
        assertEquals(14.0f, dev.m_21233_(), 1e-4);
        assertEquals(14.0f, dev.m_21223_(), 1e-4);
        dev.m_6469_(dev.m_269291_().m_269425_(), 10.0f);
        // A hit of 10 deals 11, ten percent more, so 14 minus 11 leaves 3.
        assertEquals(3.0f, dev.m_21223_(), 1e-4);
        Host.tick(41);
        assertFalse(dev.m_21023_(ModMobEffects.FRACTURED_SPARK.get()));
        // Once the 40-tick effect is gone, max health is back to 20.
        assertEquals(20.0f, dev.m_21233_(), 1e-4);
    }

    @Test
    void vorialCascadeEndingByExpiryOrRemovalEmptiesVorialAndExhausts() {
        MobEffect cascade = ModMobEffects.VORIAL_CASCADE.get(), exhaustion = ModMobEffects.SPARK_EXHAUSTION.get();
        Host.command(dev, "/setvorial 150");
        dev.m_7292_(new MobEffectInstance(cascade, 20, 0));
        Host.tick(19);
        assertTrue(dev.m_21023_(cascade));
        Host.tick();
        assertFalse(dev.m_21023_(cascade));
        assertEquals(0, vorial(dev));
        assertEquals(0, vorial(Minecraft.m_91087_().f_91074_));
        // Expiry is followed by 2400 ticks of spark exhaustion.
        assertEquals(2400, dev.hostEffect(exhaustion).hostDuration());

        dev.m_21195_(exhaustion);
        Host.command(dev, "/setvorial 150");
        dev.m_7292_(new MobEffectInstance(cascade, 1000, 0));
        // Removing the cascade also empties vorial at once on both sides, while exhaustion waits a
        // tick.
        assertTrue(dev.m_21195_(cascade));
        assertEquals(0, vorial(dev));
        assertEquals(0, vorial(Minecraft.m_91087_().f_91074_));
        Host.tick(); // the exhaustion comes as the server's next task
        assertEquals(2400, dev.hostEffect(exhaustion).hostDuration());
    }
}
