/*
 * Keeps every warning in one static in-memory list and rewrites it as a pretty-printed JSON file
 * after each change. init must run first, because it sets the save path and loads existing data.
 * addWarn assigns an id, notifies the target if online, and runs the configured punishment command
 * once the player's active count reaches the limit. Expiry is lazy: reading a player's warnings or
 * count first deactivates those older than the configured lifetime, and saves only if something
 * changed.
 */
package com.example.junctionmod.warn;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;

public class WarnManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Insertion order follows issue time because addWarn appends; executeWarnList relies on this
     * when it reverses the list.
     */
    private static final List<Warning> warnings = new ArrayList<>();
    private static Path savePath;

    public static void init(MinecraftServer server) {
        savePath = server.m_129843_(LevelResource.f_78182_).resolve("junction_warns.json");
        load();
    }

    public static void addWarn(ServerPlayer sender, String targetUuid, String targetName, String reason, MinecraftServer server) {
        // An id is the highest existing id plus one: ids 1, 2 and 5 give 6, and an empty list
        // gives 1. Deleting the highest id lets that id be issued again.
        int newId = warnings.stream().mapToInt(w -> w.id).max().orElse(0) + 1;
        String senderName = sender != null ? sender.m_36316_().getName() : "Console";

        Warning warning = new Warning(newId, targetUuid, targetName, senderName, reason);
        warnings.add(warning);
        // The save happens before the notification and the threshold check, so the new warning is
        // on disk even if a later step throws.
        save();

        // Уведомление игроку
        ServerPlayer targetPlayer = server.m_6846_().m_11259_(UUID.fromString(targetUuid));
        // The count includes the new warning and runs after expirations, so with a limit of 3 the
        // third active warning triggers punishment. While reset is off, every further warning
        // triggers it again.
        long activeCount = getActiveWarnsCount(targetUuid);
        int maxWarns = WarnConfig.MAX_WARNS.get();

        // Offline targets get no message but are still counted and punished.
        if (targetPlayer != null) {
            targetPlayer.m_213846_(Component.m_237113_("§c[Junction] §eВы получили предупреждение!"));
            targetPlayer.m_213846_(Component.m_237113_("§7Причина: §f" + reason));
            targetPlayer.m_213846_(Component.m_237113_("§7Статус: §c" + activeCount + "/" + maxWarns));
        }

        if (activeCount >= maxWarns) {
            executePunishment(server, targetName, targetUuid);
        }
    }

    public static boolean removeWarn(int id) {
        Warning w = getWarningById(id);
        if (w != null) {
            warnings.remove(w);
            save();
            return true;
        }
        return false;
    }

    public static List<Warning> getPlayerWarnings(String uuid) {
        checkExpirations(); // Проверяем актуальность перед возвратом
        return warnings.stream()
                .filter(w -> w.targetUuid.equals(uuid) && w.active)
                .collect(Collectors.toList());
    }

    public static List<Warning> getAllWarnings() {
        return new ArrayList<>(warnings);
    }

    private static Warning getWarningById(int id) {
        return warnings.stream().filter(w -> w.id == id).findFirst().orElse(null);
    }

    private static long getActiveWarnsCount(String uuid) {
        checkExpirations();
        return warnings.stream()
                .filter(w -> w.targetUuid.equals(uuid) && w.active)
                .count();
    }

    private static void checkExpirations() {
        int hours = WarnConfig.WARN_EXPIRE_HOURS.get();
        // Zero or less turns expiry off entirely.
        if (hours <= 0) return;

        // Long arithmetic keeps the result in range: 87600 hours is 315,360,000,000 ms, beyond
        // int, while 24 hours gives 86,400,000.
        long expirationTime = hours * 60L * 60L * 1000L;
        long now = System.currentTimeMillis();
        boolean changed = false;

        for (Warning w : warnings) {
            if (w.active && (now - w.timestamp > expirationTime)) {
                w.active = false;
                changed = true;
            }
        }

        if (changed) save();
    }

    private static void executePunishment(MinecraftServer server, String playerName, String uuid) {
        // The name comes from the resolved profile, and every occurrence of {player} is replaced.
        String command = WarnConfig.PUNISH_COMMAND.get().replace("{player}", playerName);
        LOGGER.info("Executing punishment for {}: {}", playerName, command);

        // Выполняем от имени консоли
        server.m_129892_().m_230957_(server.m_129893_(), command);

        // This deactivates all of the target's active warnings, including the one that just
        // triggered the punishment.
        if (WarnConfig.RESET_AFTER_PUNISH.get()) {
            // Деактивируем все предыдущие
            warnings.stream()
                    .filter(w -> w.targetUuid.equals(uuid) && w.active)
                    .forEach(w -> w.active = false);
            save();
        }
    }

    // --- Save/Load ---

    private static void save() {
        // Each save overwrites the whole file. An IO failure is only logged, and the in-memory
        // list is kept either way.
        try (Writer writer = Files.newBufferedWriter(savePath)) {
            GSON.toJson(warnings, writer);
        } catch (IOException e) {
            LOGGER.error("Failed to save warnings", e);
        }
    }

    private static void load() {
        // A missing, unreadable or malformed file, or one Gson reads as null, leaves the current
        // list unchanged.
        if (!Files.exists(savePath)) return;

        try (Reader reader = Files.newBufferedReader(savePath)) {
            // The anonymous TypeToken keeps the element type, so Gson builds Warning objects
            // rather than generic maps.
            List<Warning> loaded = GSON.fromJson(reader, new TypeToken<List<Warning>>(){}.getType());
            if (loaded != null) {
                warnings.clear();
                warnings.addAll(loaded);
            }
        } catch (IOException | JsonParseException e) {
            LOGGER.error("Failed to load warnings", e);
        }
    }
}
