/*
 * Tests the gameplay hooks tied to single events. Great frost drops crystals in Helheim, closes
 * the way in, charges vorial to leave and blocks weak regen; solar flare burns players in Amenti;
 * cryo shock blocks healing. Each test puts the dev player in a dimension and starts an event for
 * 60 through the overworld's manager. It then ticks and checks health, vorial, dimension and
 * messages.
 */
package com.example.junctionmod.event;

import static org.junit.jupiter.api.Assertions.*;

import com.example.junctionmod.ModRegistry;
import com.example.junctionmod.HostFixture;
import com.example.junctionmod.vorial.ClientEventData;
import com.example.junctionmod.vorial.VorialCapability;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class JunctionEventsTest extends HostFixture {
    /**
     * ClientEventData.currentEvent is static, so each test leaves it at NONE.
     */
    @AfterEach
    void clientBackToNone() { ClientEventData.currentEvent = GlobalEventType.NONE; }

    /**
     * Finds a server level by a dimension id string such as junctionworlds:helheim.
     */
    private static ServerLevel level(String id) {
        return Host.server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(id)));
    }

    private static void start(GlobalEventType type) {
        ServerLevel overworld = Host.server.m_129783_();
        GlobalEventManager.get(overworld).startEvent(overworld, type, 60);
    }

    private static int vorial(Player p) { return p.getCapability(VorialCapability.INSTANCE).orElse(null).getVorial(); }

    @Test
    void greatFrostDropsFreshCrystallizedVorialNearPlayersInHelheim() {
        ServerLevel helheim = level("junctionworlds:helheim");
        dev.m_8999_(helheim, 100.5, 80, -40.5, 0, 0);
        start(GlobalEventType.GREAT_FROST);
        ItemEntity crystal = null;
        // Ticks up to 6000 times and stops at the first item entity in Helheim; the failure
        // message counts this as 300 rolls of 5%, one per 20 ticks.
        for (int i = 0; i < 6000 && crystal == null; i++) {
            Host.tick();
            for (Entity e : helheim.hostEntities()) if (e instanceof ItemEntity item) crystal = item;
        }
        assertNotNull(crystal, "no crystal in 300 rolls of 5%");
        assertSame(ModRegistry.CRYSTALLIZED_VORIAL_ITEM.get(), crystal.hostItem().m_41720_());
        assertTrue(crystal.hostItem().m_41783_().m_128441_("MeltTimer"));
        // A fresh crystal has MeltTimer 0, so its melt countdown starts from the beginning.
        assertEquals(0, crystal.hostItem().m_41783_().m_128451_("MeltTimer"));
        // The crystal appears within 16 blocks on x and z of the player at 100.5, -40.5.
        assertTrue(Math.abs(crystal.m_20185_() - 100) <= 16 && Math.abs(crystal.m_20189_() + 40) <= 16);
        assertEquals(-0.2, crystal.m_20184_().f_82480_);
    }

    @Test
    void solarFlareBurnsPlayersInAmentiOnlyByDayUnderOpenSky() {
        ServerLevel amenti = level("junctionworlds:amenti");
        dev.m_8999_(amenti, 0.5, 70, 0.5, 0, 0);
        // Food 17 is below the 18 at which the later test sees natural regen, so only the flare
        // changes health.
        dev.m_36324_().hostSetFoodLevel(17);
        start(GlobalEventType.SOLAR_FLARE);
        Host.tick(20);
        // 20 ticks of flare leave health at 18 and set the player burning.
        assertEquals(18.0f, dev.m_21223_());
        assertTrue(dev.hostFireTicks() > 0);

        // At time of day 13000 the same 20 ticks do no harm.
        amenti.hostSetTimes(amenti.m_46467_(), 13000);
        Host.tick(20);
        assertEquals(18.0f, dev.m_21223_());

        // 24000 is day again, but a block at y 72 above the player removes open sky, so there is
        // still no harm.
        amenti.hostSetTimes(amenti.m_46467_(), 24000);
        amenti.m_7731_(new BlockPos(0, 72, 0), Blocks.f_50493_.m_49966_(), 3);
        Host.tick(20);
        assertEquals(18.0f, dev.m_21223_());
    }

    @Test
    void greatFrostClosesTheWayIntoHelheimUnlessSkillTravel() {
        ServerLevel helheim = level("junctionworlds:helheim");
        start(GlobalEventType.GREAT_FROST);
        dev.m_8999_(helheim, 0.5, 80, 0.5, 0, 0);
        // Entry is refused: the player stays in the overworld and gets the frost action-bar
        // message.
        assertSame(Host.server.m_129783_(), dev.m_9236_());
        assertEquals("§b❄ Великий Мороз сковал пути в Хейлхейм! Проход закрыт.", dev.hostActionBar.get(dev.hostActionBar.size() - 1));

        // Once SKILL_TRAVEL is passed to the player, the same move reaches Helheim.
        dev.m_20049_("SKILL_TRAVEL");
        dev.m_8999_(helheim, 0.5, 80, 0.5, 0, 0);
        assertSame(helheim, dev.m_9236_());
    }

    @Test
    void leavingHelheimDuringFrostCosts300VorialAndGivesCryoShockOrIsRefused() {
        ServerLevel helheim = level("junctionworlds:helheim");
        ServerLevel nether = Host.server.m_129880_(Level.f_46429_);
        dev.m_8999_(helheim, 0.5, 80, 0.5, 0, 0);
        start(GlobalEventType.GREAT_FROST);

        // 299 is one short of the cost of 300, so the move is refused and vorial stays untouched.
        Host.command(dev, "/setvorial 299");
        dev.m_8999_(nether, 0.5, 70, 0.5, 0, 0);
        assertSame(helheim, dev.m_9236_());
        assertEquals(299, vorial(dev));
        assertEquals("§c❄ Недостаточно энергии для прорыва бури через портал! Требуется 300 Вориаля.",
                dev.hostActionBar.get(dev.hostActionBar.size() - 1));

        // At exactly 300 the player gets through; vorial drops to 0 on server and client, and cryo
        // shock lasts 2400 ticks.
        Host.command(dev, "/setvorial 300");
        dev.m_8999_(nether, 0.5, 70, 0.5, 0, 0);
        assertSame(nether, dev.m_9236_());
        assertEquals(0, vorial(dev));
        assertEquals(0, vorial(Minecraft.m_91087_().f_91074_));
        assertEquals(2400, dev.hostEffect(ModRegistry.CRYO_SHOCK_EFFECT.get()).hostDuration());
        assertEquals("§b❄ Вы прорвались сквозь бурю через портал... (-300 Вориаль)", dev.hostChat.get(dev.hostChat.size() - 1));
    }

    @Test
    void cryoShockBlocksAnyHealAndFrostBlocksWeakRegenInHelheim() {
        dev.m_21153_(10);
        dev.m_7292_(new MobEffectInstance(ModRegistry.CRYO_SHOCK_EFFECT.get(), 100, 0));
        // Under cryo shock the heal call with 4 returns false and health stays at 10.
        assertFalse(dev.m_5634_(4.0f));
        assertEquals(10.0f, dev.m_21223_());
        dev.m_21195_(ModRegistry.CRYO_SHOCK_EFFECT.get());

        dev.m_8999_(level("junctionworlds:helheim"), 0.5, 80, 0.5, 0, 0);
        start(GlobalEventType.GREAT_FROST);
        dev.m_36324_().hostSetFoodLevel(18);
        dev.m_36324_().hostSetSaturation(0);
        Host.tick(81); // natural regen tries +1.0 at food 18
        // Frost in Helheim blocks that regen of 1.0 while a heal of 4.0 still goes through.
        assertEquals(10.0f, dev.m_21223_());
        assertTrue(dev.m_5634_(4.0f));
        assertEquals(14.0f, dev.m_21223_());
        dev.m_36324_().hostSetFoodLevel(17);
        // A heal of 1.0 at food 17 succeeds, so the block does not rest on the amount alone.
        assertTrue(dev.m_5634_(1.0f));
        assertEquals(15.0f, dev.m_21223_());
    }
}
