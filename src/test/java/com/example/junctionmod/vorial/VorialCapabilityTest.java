/*
 * Checks the vorial capability: its registration and attachment to players, saving with the
 * player, copying on death, and when a change reaches the client. cap reads a player's capability
 * or throws, and client reads the balance of the local client player; the command and tick tests
 * import both. Server and client values are compared after each step to show which events send a
 * sync.
 */
package com.example.junctionmod.vorial;

import static org.junit.jupiter.api.Assertions.*;

import com.example.junctionmod.HostFixture;
import com.example.junctionmod.effect.ModMobEffects;
import com.example.junctionmod.tertserskill.TertserSkill;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class VorialCapabilityTest extends HostFixture {
    static VorialCapability cap(Player player) {
        return player.getCapability(VorialCapability.INSTANCE).resolve().orElseThrow();
    }

    static int client() {
        return cap(Minecraft.m_91087_().f_91074_).getVorial();
    }

    @Test
    void capabilitiesAreRegisteredOnTheModBusAndAttachedToPlayers() {
        assertNotNull(VorialCapability.INSTANCE);
        assertTrue(dev.getCapability(VorialCapability.INSTANCE).isPresent());
        assertTrue(dev.getCapability(TertserSkill.INSTANCE).isPresent());
        // The serialized capabilities are keyed by the registered name, so a rename would break
        // saved players.
        assertTrue(dev.hostSerializeCaps().m_128441_("junctionmod:vorial_cap"));
    }

    @Test
    void vorialIsSavedWithThePlayerAndSentToTheClientAtLogin() {
        Host.command(dev, "setvorial 123");
        Host.leave(dev);
        Host.tick();
        ServerPlayer back = Host.joinClient("Dev", 4);
        // A rejoin gives a new player object, so 123 on it comes from saved data, and 123 on the
        // client from the login sync.
        assertNotSame(dev, back);
        assertEquals(123, cap(back).getVorial());
        assertEquals(123, client());
    }

    @Test
    void deathCopiesVorialAndRespawnCracksTheSpark() {
        Host.command(dev, "setvorial 200");
        dev.m_6074_();
        Host.tick();
        ServerPlayer reborn = Host.clientPlayer;
        assertNotSame(dev, reborn);
        assertEquals(200, cap(reborn).getVorial());
        assertEquals(200, client());
        MobEffectInstance spark = reborn.hostEffect(ModMobEffects.FRACTURED_SPARK.get());
        assertNotNull(spark);
        // The effect may already have ticked once, so 23999 or 24000 is accepted.
        assertTrue(spark.hostDuration() >= 23999 && spark.hostDuration() <= 24000);
        assertTrue(reborn.hostChat.contains("§cВаша искра треснула под тяжестью смерти..."));
        Host.command(reborn, "getvorial");
        // With the spark effect on, the max shown is 140 rather than the 200 seen elsewhere at
        // level 0.
        assertEquals("§bVorial игрока Dev: §f200 §7/ 140", reborn.hostChat.get(reborn.hostChat.size() - 1));
    }

    @Test
    void aChangeReachesTheClientAtTheEndOfTheTickAndOnDimensionChange() {
        Host.tick();
        cap(dev).setVorial(77);
        // A direct set is not sent at once; the client sees 77 only after the next tick.
        assertNotEquals(77, client());
        Host.tick();
        assertEquals(77, client());
        cap(dev).setVorial(33);
        // A dimension change sends the value right away, with no tick in between.
        dev.m_8999_(Host.server.m_129880_(Level.f_46429_), 0, 70, 0, 0, 0);
        assertEquals(33, client());
    }
}
