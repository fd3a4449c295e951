/*
 * Keeps one saved record of server-wide timed anomalies and drives it from tick: when idle past
 * nextEventStartTime it starts a random event, and when active past eventEndTime it stops it,
 * which schedules the next one 24 to 48 hours later. All times are absolute wall-clock
 * milliseconds, so time while the server is offline still counts. The boss bar is never saved;
 * load rebuilds it from the saved fields. Clients learn the current event only through the packet
 * sent on each start and stop, while tide dimensions and end time stay server-side.
 */
package com.example.junctionmod.event;

import com.example.junctionmod.vorial.EventSyncPacket;
import com.example.junctionmod.vorial.VorialNetwork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.network.PacketDistributor;

public class GlobalEventManager extends SavedData {
    private static final String DATA_NAME = "junctionmod_global_events";
    
    /**
     * Nothing in this class reads this flag.
     */
    private static final boolean DEBUG_TICK_LOG = false; 

    private static final long MINUTE_IN_MS = 60 * 1000;
    private static final long HOUR_IN_MS = 60 * 60 * 1000;

    private GlobalEventType currentEvent = GlobalEventType.NONE;
    private long eventEndTime = 0;
    private long nextEventStartTime = 0;
    /**
     * Starts at 1, not 0, because updateBossBar divides by it; load applies the same floor.
     */
    private long eventDurationTotal = 1; 

    /**
     * Filled only while VORIAL_TIDES runs and reset to empty by stopEvent, so outside tides they
     * match no real dimension ID.
     */
    private String tideSourceDim = "";
    private String tideDrainDim = "";

    private final ServerBossEvent bossBar = new ServerBossEvent(
            Component.m_237113_("Глобальная Аномалия"), 
            BossEvent.BossBarColor.WHITE, 
            BossEvent.BossBarOverlay.PROGRESS
    );
    
    private final Random random = new Random();

    // --- Static Methods ---
    public static GlobalEventManager get(ServerLevel level) {
        // Passes load and create as the two factories under DATA_NAME, so saved data is read back
        // through load and a missing record is built through create.
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                GlobalEventManager::load,
                GlobalEventManager::create,
                DATA_NAME
        );
    }

    public static GlobalEventManager create() {
        GlobalEventManager data = new GlobalEventManager();
        // A new record schedules at once, so a fresh world's first anomaly comes 24 to 48 hours
        // after creation rather than on the first tick.
        data.scheduleNextEvent();
        return data;
    }

    public static GlobalEventManager load(CompoundTag tag) {
        GlobalEventManager data = new GlobalEventManager();
        
        // The event is saved by enum ordinal, so reordering or inserting GlobalEventType constants
        // changes what old saves load as; out-of-range IDs fall back to NONE.
        int eventId = tag.m_128451_("EventID");
        if (eventId >= 0 && eventId < GlobalEventType.values().length) {
            data.currentEvent = GlobalEventType.values()[eventId];
        } else {
            data.currentEvent = GlobalEventType.NONE;
        }

        data.eventEndTime = tag.m_128454_("EventEndTime");
        data.nextEventStartTime = tag.m_128454_("NextEventStartTime");
        data.eventDurationTotal = tag.m_128454_("EventDurationTotal");
        
        // Keeps a zero or negative stored duration from reaching the division in updateBossBar.
        if (data.eventDurationTotal <= 0) data.eventDurationTotal = 1;

        data.tideSourceDim = tag.m_128461_("TideSource");
        data.tideDrainDim = tag.m_128461_("TideDrain");

        // The bar is restored with no players; tick's per-second pass or addPlayer attaches them
        // afterwards.
        if (data.currentEvent != GlobalEventType.NONE) {
            data.bossBar.m_6451_(data.currentEvent.getColor());
            data.bossBar.m_6456_(data.currentEvent.getDisplayName());
            data.bossBar.m_8321_(true);
            data.updateBossBar(System.currentTimeMillis());
        } else {
            data.bossBar.m_8321_(false);
        }

        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // The keys written here must match those read in load.
        tag.m_128405_("EventID", currentEvent.ordinal());
        tag.m_128356_("EventEndTime", eventEndTime);
        tag.m_128356_("NextEventStartTime", nextEventStartTime);
        tag.m_128356_("EventDurationTotal", eventDurationTotal);
        tag.m_128359_("TideSource", tideSourceDim);
        tag.m_128359_("TideDrain", tideDrainDim);
        return tag;
    }

    public void tick(ServerLevel level) {
        long now = System.currentTimeMillis();

        // 1. Синхронизация игроков раз в секунду
        if (level.m_46467_() % 20 == 0 && currentEvent != GlobalEventType.NONE) {
            for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                bossBar.m_6543_(p);
            }
        }

        // 2. Логика ивентов
        if (currentEvent != GlobalEventType.NONE) {
            // The end check runs before any bar update, so an expired event is stopped and never
            // shows a negative countdown.
            if (now >= eventEndTime) {
                stopEvent(level);
            } else {
                updateBossBar(now);
                
                // Напоминалка раз в 15 минут
                if (level.m_46467_() % 18000 == 0) {
                    String desc = getEventDescription(currentEvent);
                    broadcastMessage(level, "§e⚠ Сейчас проходит ивент: " + currentEvent.getDisplayName().getString());
                    broadcastMessage(level, "§7ℹ Особенности: " + desc);
                }
            }
        } else {
            if (now >= nextEventStartTime) {
                startRandomEvent(level);
            }
        }
        
        // Раз в минуту (1200 тиков) помечаем данные для сохранения
        if (level.m_46467_() % 1200 == 0) {
            this.m_77762_(); 
        }
    }

    private String getEventDescription(GlobalEventType type) {
        return switch (type) {
            case GREAT_FROST -> "В Хейлхейме мороз смертелен. Регенерация отключена, видимость снижена.";
            case VORIAL_TIDES -> "Потоки маны нестабильны. Исток (" + getDimensionDisplayName(tideSourceDim) + ") переполнен энергией, Устье (" + getDimensionDisplayName(tideDrainDim) + ") истощено.";
            case SOLAR_FLARE -> "В Аменти солнце выжигает ману из крови. Избегайте прямых лучей или ищите Атерценит.";
            case VOID_CALL -> "Грань миров истончилась. Телепортация опасна (шанс попасть в Нун). В Нуне возможен Оверчардж.";
            default -> "Неизвестная аномалия. Будьте осторожны.";
        };
    }

    private void scheduleNextEvent() {
        int minHours = 24;
        int maxHours = 48;
        
        // nextInt(25) yields 0 to 24, so the delay is 24 to 48 hours inclusive; a draw of 10 gives
        // 34 hours, or 122,400,000 ms added to now.
        long delayHours = minHours + random.nextInt((maxHours - minHours) + 1);
        
        this.nextEventStartTime = System.currentTimeMillis() + (delayHours * HOUR_IN_MS);
        this.m_77762_();
    }

    public void startEvent(ServerLevel level, GlobalEventType type, int durationMinutes) {
        // Stopping first sends the end message and reschedules; the rescheduled start time matters
        // only after this new event ends, when stopEvent schedules again.
        if (this.currentEvent != GlobalEventType.NONE) {
            stopEvent(level);
        }

        this.currentEvent = type;
        // The int minutes are widened to long by the multiplication, so 180 minutes becomes
        // 10,800,000 ms without overflow; a zero or negative duration ends the event on the next
        // tick.
        this.eventDurationTotal = durationMinutes * MINUTE_IN_MS;
        this.eventEndTime = System.currentTimeMillis() + eventDurationTotal;
        
        // This plain title is overwritten moments later by updateBossBar, which appends the
        // countdown.
        bossBar.m_6456_(type.getDisplayName());
        bossBar.m_6451_(type.getColor());
        bossBar.m_8321_(true);
        bossBar.m_142711_(1.0f);

        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            bossBar.m_6543_(p);
        }

        if (type == GlobalEventType.VORIAL_TIDES) {
            List<String> dims = new ArrayList<>();
            // Candidate dimensions are every server level except the two interstice levels and the
            // End, shuffled with the shared Collections randomness rather than the random field.
            for (ResourceKey<Level> key : level.m_7654_().m_129784_()) {
                String dimId = key.m_135782_().toString();
                if (!dimId.equals("junctionmod:interstice") && 
                    !dimId.equals("junctionmod:interstice_decay") &&
                    !dimId.equals("minecraft:the_end")) {
                    dims.add(dimId);
                }
            }
            Collections.shuffle(dims);
            
            if (dims.size() >= 2) {
                tideSourceDim = dims.get(0);
                tideDrainDim = dims.get(1);
            } else {
                tideSourceDim = "minecraft:overworld";
                tideDrainDim = dims.size() > 0 ? dims.get(0) : "minecraft:the_nether";
            }
            broadcastMessage(level, "§b🌊 Приливы Вориаля! Исток: " + getDimensionDisplayName(tideSourceDim) + ", Устье: " + getDimensionDisplayName(tideDrainDim));
        } else {
            broadcastMessage(level, "§5⚠ Внимание! Началась глобальная аномалия: " + type.getDisplayName().getString());
        }
        
        broadcastMessage(level, "§7ℹ " + getEventDescription(type));
        updateBossBar(System.currentTimeMillis());
        broadcastUpdate(level);
        this.m_77762_(); // Помечаем для сохранения при старте
    }

    public void stopEvent(ServerLevel level) {
        if (this.currentEvent != GlobalEventType.NONE) {
            broadcastMessage(level, "§aАномалия " + currentEvent.getDisplayName().getString() + " утихла.");
        }
        
        this.currentEvent = GlobalEventType.NONE;
        this.bossBar.m_8321_(false);
        this.bossBar.m_7706_();
        this.tideSourceDim = "";
        this.tideDrainDim = "";
        broadcastUpdate(level);
        
        scheduleNextEvent();
        this.m_77762_(); // Помечаем для сохранения при конце
    }

    private void startRandomEvent(ServerLevel level) {
        GlobalEventType[] types = GlobalEventType.values();
        if (types.length > 1) {
            // Index 0 (NONE) is skipped, so one of the remaining constants is picked; a draw of 2
            // selects index 3, VOID_CALL.
            GlobalEventType next = types[1 + random.nextInt(types.length - 1)];
            // Duration is 1 to 5 whole hours, passed on as minutes.
            int durationHours = 1 + random.nextInt(5);
            startEvent(level, next, durationHours * 60);
        }
    }

    private void updateBossBar(long now) {
        // With a 3-hour total (10,800,000 ms) and 2,700,000 ms left, progress is 0.25 and the
        // suffix reads [00:45:00].
        long timeLeft = eventEndTime - now;
        if (timeLeft < 0) timeLeft = 0;
        
        float progress = 0;
        if (eventDurationTotal > 0) {
            progress = (float) timeLeft / (float) eventDurationTotal;
        }
        
        bossBar.m_142711_(Math.max(0.0f, Math.min(1.0f, progress)));

        long totalSeconds = timeLeft / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        
        String timeStr = String.format(" [%02d:%02d:%02d]", hours, minutes, seconds);
        
        Component fullTitle = currentEvent.getDisplayName()
                .m_6881_()
                .m_7220_(Component.m_237113_("§r§7" + timeStr));
        
        bossBar.m_6456_(fullTitle);
    }

    private void broadcastMessage(ServerLevel level, String msg) {
        level.m_7654_().m_6846_().m_240416_(Component.m_237113_(msg), false);
    }

    private void broadcastUpdate(ServerLevel level) {
        // Sends only the event type to all clients, so client code cannot see which dimensions are
        // source or drain.
        VorialNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(), new EventSyncPacket(this.currentEvent));
    }

    // --- API ---
    public GlobalEventType getCurrentEvent() { return currentEvent; }
    public boolean isEventActive(GlobalEventType type) { return currentEvent == type; }

    public float getVorialRegenMultiplier(String dimensionId) {
        if (currentEvent != GlobalEventType.VORIAL_TIDES) return 1.0f;
        
        // Source is checked before drain; any other dimension during tides gets 0.8.
        if (dimensionId.equals(tideSourceDim)) return 2.0f;
        if (dimensionId.equals(tideDrainDim)) return 0.1f;
        
        return 0.8f;
    }

    public boolean isSolarFlareActive() { return currentEvent == GlobalEventType.SOLAR_FLARE; }
    public boolean isVoidCallActive() { return currentEvent == GlobalEventType.VOID_CALL; }

    public void addPlayer(ServerPlayer player) {
        // Idle players are not added; tick and startEvent attach them when an event begins.
        if (currentEvent != GlobalEventType.NONE) bossBar.m_6543_(player);
    }
    
    public void removePlayer(ServerPlayer player) {
        // Removal is unconditional, so it is also harmless bookkeeping when no event runs.
        bossBar.m_6539_(player);
    }

    private String getDimensionDisplayName(String dimId) {
        return switch (dimId) {
            case "minecraft:overworld" -> "Археон";
            case "minecraft:the_nether" -> "Незер";
            case "minecraft:the_end" -> "Край";
            case "junctionmod:helheim", "junctionworlds:helheim" -> "Хейлхейм";
            case "junctionmod:amenti", "junctionworlds:amenti" -> "Аменти";
            case "aether:the_aether" -> "Элизиум";
            case "macabre:the_pit" -> "Чрево";
            case "blue_skies:everbright" -> "Эвербрайт";
            case "blue_skies:everdawn" -> "Эвердоур";
            case "valoria:the_valoria" -> "Валория";
            case "the_afterdark:afterdark" -> "Ноктюрн";
            case "theabyss:the_abyss" -> "Нун";
            // Unlisted dimension IDs are shown raw in messages.
            default -> dimId;
        };
    }
}
