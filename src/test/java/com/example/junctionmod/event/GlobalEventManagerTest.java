/*
 * Tests the global event manager's saved-data cycle: a random event starting once the saved start
 * time has passed, its chat, boss bar and client state, and its survival across a restart. It also
 * tests the regen multipliers of vorial tides, how tides end, and tides replacing a running event.
 * restartWith writes junctionmod_global_events.dat into the stopped world's data folder, restarts
 * and rejoins Dev. That lets each test set the manager's state through NBT keys such as EventID,
 * EventEndTime and NextEventStartTime.
 */
package com.example.junctionmod.event;

import static org.junit.jupiter.api.Assertions.*;

import com.example.junctionmod.HostFixture;
import com.example.junctionmod.vorial.ClientEventData;
import host.Host;
import java.util.List;
import java.util.regex.Pattern;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.HostNbtIo;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GlobalEventManagerTest extends HostFixture {
    /**
     * One hour in milliseconds; event times are wall-clock milliseconds, checked against
     * System.currentTimeMillis.
     */
    private static final long HOUR = 3_600_000L;

    /** Restarts the world with the given junctionmod_global_events saved data. */
    private GlobalEventManager restartWith(CompoundTag data) {
        // Stopping first means the next start loads the file written here.
        Host.stop();
        CompoundTag root = new CompoundTag();
        // A saved data file keeps its fields under a "data" tag.
        root.m_128365_("data", data);
        HostNbtIo.write(root, world.resolve("data").resolve("junctionmod_global_events.dat"));
        Host.startServer(world);
        // The restart drops the old player, so dev is replaced by a fresh join for later checks.
        dev = Host.joinClient("Dev", 4);
        return GlobalEventManager.get(overworld());
    }

    /**
     * ClientEventData.currentEvent is static and outlives a test, so it is reset after each one.
     */
    @AfterEach
    void clientBackToNone() { ClientEventData.currentEvent = GlobalEventType.NONE; }

    private static ServerLevel overworld() { return Host.server.m_129783_(); }

    /**
     * Saves the manager into a fresh tag so its stored fields can be read.
     */
    private static CompoundTag saved(GlobalEventManager m) { return m.m_7176_(new CompoundTag()); }

    @Test
    void startsARandomEventOnceTheSavedStartTimeHasPassedAndKeepsItOverARestart() {
        CompoundTag data = new CompoundTag();
        // A start time of 1 ms is long past, so the next tick starts an event.
        data.m_128356_("NextEventStartTime", 1);
        GlobalEventManager m = restartWith(data);
        ClientEventData.currentEvent = GlobalEventType.NONE;
        int from = dev.hostChat.size();
        Host.tick();

        GlobalEventType e = m.getCurrentEvent();
        assertNotEquals(GlobalEventType.NONE, e);
        String name = e.getDisplayName().getString();
        List<String> chat = dev.hostChat.subList(from, dev.hostChat.size());
        // A start gives two chat lines: the announcement, worded differently for tides, and an
        // info line.
        assertEquals(2, chat.size(), chat.toString());
        if (e == GlobalEventType.VORIAL_TIDES) assertTrue(chat.get(0).startsWith("§b🌊 Приливы Вориаля! Исток: "), chat.get(0));
        else assertEquals("§5⚠ Внимание! Началась глобальная аномалия: " + name, chat.get(0));
        assertTrue(chat.get(1).startsWith("§7ℹ "));
        ServerBossEvent bar = dev.hostBossBars.iterator().next();
        assertTrue(bar.hostVisible());
        // The bar title is the event name, then a remaining time under six hours in hh:mm:ss.
        assertTrue(Pattern.matches(Pattern.quote(name) + "§r§7 \\[0[0-5]:[0-5]\\d:[0-5]\\d]", bar.hostName().getString()),
                bar.hostName().getString());
        assertEquals(e, ClientEventData.currentEvent);

        CompoundTag before = saved(m);
        Host.stop();
        Host.startServer(world);
        dev = Host.joinClient("Dev", 4);
        GlobalEventManager reloaded = GlobalEventManager.get(overworld());
        assertNotSame(m, reloaded);
        // get on the nether returns the same instance as on the overworld, so one manager serves
        // all dimensions.
        assertSame(reloaded, GlobalEventManager.get(Host.server.m_129880_(Level.f_46429_)));
        assertEquals(e, reloaded.getCurrentEvent());
        // End time, next start, total duration and tide source come back unchanged, so a running
        // event keeps its schedule.
        for (String key : List.of("EventEndTime", "NextEventStartTime", "EventDurationTotal"))
            assertEquals(before.m_128454_(key), saved(reloaded).m_128454_(key), key);
        assertEquals(before.m_128461_("TideSource"), saved(reloaded).m_128461_("TideSource"));
    }

    @Test
    void savedTidesGiveRegenMultipliersAndStopOnceTheEndHasPassed() {
        CompoundTag data = new CompoundTag();
        data.m_128405_("EventID", GlobalEventType.VORIAL_TIDES.ordinal());
        // End time 1 has passed, so tides are active when loaded and end on the next tick.
        data.m_128356_("EventEndTime", 1);
        data.m_128356_("NextEventStartTime", 1);
        data.m_128359_("TideSource", "minecraft:overworld");
        data.m_128359_("TideDrain", "minecraft:the_nether");
        GlobalEventManager m = restartWith(data);
        // The source gets 2.0, the drain 0.1, and any other dimension 0.8.
        assertEquals(2.0f, m.getVorialRegenMultiplier("minecraft:overworld"));
        assertEquals(0.1f, m.getVorialRegenMultiplier("minecraft:the_nether"));
        assertEquals(0.8f, m.getVorialRegenMultiplier("junctionworlds:amenti"));

        ClientEventData.currentEvent = GlobalEventType.VORIAL_TIDES;
        overworld().hostSetTimes(19, 19); // this tick's sync shows the bar before the stop
        // Taken before the tick so the next start can be bounded on both sides.
        long now = System.currentTimeMillis();
        Host.tick();

        assertEquals(GlobalEventType.NONE, m.getCurrentEvent());
        assertEquals("§aАномалия Приливы Вориаля утихла.", dev.hostChat.get(dev.hostChat.size() - 1));
        assertTrue(dev.hostBossBars.isEmpty());
        assertEquals(GlobalEventType.NONE, ClientEventData.currentEvent);
        long next = saved(m).m_128454_("NextEventStartTime");
        // After the end, the next event is scheduled 24 to 48 hours ahead.
        assertTrue(next >= now + 24 * HOUR && next <= System.currentTimeMillis() + 48 * HOUR, "next " + (next - now));
        // With no event running, the multiplier is back to 1.0.
        assertEquals(1.0f, m.getVorialRegenMultiplier("minecraft:overworld"));
        // With the next start a day or more ahead, 40 more ticks start nothing.
        Host.tick(40);
        assertEquals(GlobalEventType.NONE, m.getCurrentEvent());
    }

    @Test
    void tidesReplaceTheRunningEventWithTwoDistinctEligibleDimensions() {
        GlobalEventManager m = GlobalEventManager.get(overworld());
        // Starting tides while frost runs first ends frost with its chat line, then announces
        // tides.
        m.startEvent(overworld(), GlobalEventType.GREAT_FROST, 60);
        int from = dev.hostChat.size();
        m.startEvent(overworld(), GlobalEventType.VORIAL_TIDES, 60);

        List<String> chat = dev.hostChat.subList(from, dev.hostChat.size());
        assertEquals("§aАномалия Великий Мороз утихла.", chat.get(0));
        String source = saved(m).m_128461_("TideSource"), drain = saved(m).m_128461_("TideDrain");
        // Source and drain must differ, be registered dimensions, and be neither the interstice
        // nor the end.
        assertNotEquals(source, drain);
        for (String dim : List.of(source, drain)) {
            assertTrue(Host.server.m_129784_().stream().anyMatch(k -> k.m_135782_().toString().equals(dim)), dim);
            assertFalse(List.of("junctionmod:interstice", "minecraft:the_end").contains(dim), dim);
        }
        assertTrue(chat.get(1).matches("§b🌊 Приливы Вориаля! Исток: [^,]+, Устье: .+"), chat.get(1));
        assertTrue(chat.get(2).startsWith("§7ℹ Потоки маны нестабильны."));
        assertEquals(2.0f, m.getVorialRegenMultiplier(source));
        assertEquals(0.1f, m.getVorialRegenMultiplier(drain));
        assertEquals(GlobalEventType.VORIAL_TIDES, ClientEventData.currentEvent);
        // A duration of 60 shows as 01:00:00, so it counts minutes; 00:59:5x allows for elapsed
        // seconds.
        assertTrue(dev.hostBossBars.iterator().next().hostName().getString().matches("Приливы Вориаля§r§7 \\[(01:00:00|00:59:5\\d)]"));
    }
}
