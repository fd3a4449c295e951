/*
 * Stores chat data as pretty-printed JSON under the config directory, with all prefixes in one
 * file and one file per player UUID. Prefixes are loaded eagerly by init into the static PREFIXES
 * map. Player records are read on first request and cached in PLAYERS, and savePlayerData writes
 * back only what that cache holds. The static maps are shared by the commands and the chat events,
 * and reload empties both before running init again.
 */
package com.example.junctionmod.chat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraftforge.fml.loading.FMLPaths;

public class ChatFileManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path ROOT_DIR = FMLPaths.CONFIGDIR.get().resolve("customchat");
    private static final Path PLAYERS_DIR = ROOT_DIR.resolve("players");
    private static final Path PREFIXES_FILE = ROOT_DIR.resolve("prefixes.json");

    private static final Map<String, ChatDataObjects.Prefix> PREFIXES = new HashMap<>();
    private static final Map<UUID, ChatDataObjects.PlayerData> PLAYERS = new HashMap<>();

    /**
     * I/O and JSON errors are printed, not thrown, so a prefix file that cannot be read leaves
     * PREFIXES as it was and startup continues.
     */
    public static void init() {
        try {
            if (!Files.exists(ROOT_DIR)) Files.createDirectories(ROOT_DIR);
            if (!Files.exists(PLAYERS_DIR)) Files.createDirectories(PLAYERS_DIR);

            if (Files.exists(PREFIXES_FILE)) {
                try (Reader reader = Files.newBufferedReader(PREFIXES_FILE)) {
                    Map<String, ChatDataObjects.Prefix> loaded = GSON.fromJson(reader, new TypeToken<Map<String, ChatDataObjects.Prefix>>(){}.getType());
                    // The loaded entries are merged with putAll, and the file's entries override
                    // any matching ids already in memory.
                    if (loaded != null) PREFIXES.putAll(loaded);
                }
            } else {
                // The two defaults are created only when no prefix file exists, and are written
                // out at once, so a later reload reads them back from the file.
                PREFIXES.put("default", new ChatDataObjects.Prefix("default", "§7[Игрок]", "WHITE"));
                PREFIXES.put("admin", new ChatDataObjects.Prefix("admin", "§c[Admin]", "RED"));
                savePrefixes();
            }
        } catch (IOException | JsonParseException e) { e.printStackTrace(); }
    }

    public static void savePrefixes() {
        // The whole map is rewritten each time, so every add rewrites every prefix.
        try (Writer writer = Files.newBufferedWriter(PREFIXES_FILE)) {
            GSON.toJson(PREFIXES, writer);
        } catch (IOException e) { e.printStackTrace(); }
    }

    public static ChatDataObjects.PlayerData getPlayerData(UUID uuid) {
        // A cached record is returned as-is, so callers share and mutate the same object that
        // savePlayerData later writes.
        if (PLAYERS.containsKey(uuid)) return PLAYERS.get(uuid);

        Path pFile = PLAYERS_DIR.resolve(uuid.toString() + ".json");
        if (Files.exists(pFile)) {
            try (Reader reader = Files.newBufferedReader(pFile)) {
                ChatDataObjects.PlayerData data = GSON.fromJson(reader, ChatDataObjects.PlayerData.class);
                // An empty file reads as null, and a malformed one cannot be read: both get the
                // fresh record below, which the next save writes over them.
                if (data != null) {
                    PLAYERS.put(uuid, data);
                    return data;
                }
            } catch (JsonParseException e) { e.printStackTrace(); }
            catch (IOException e) {
                // A failed read is not cached, so no save overwrites the stored record.
                e.printStackTrace();
                return new ChatDataObjects.PlayerData();
            }
        }
        // A player with no file gets a fresh record that is cached at once, so later calls return
        // this same object and a save can create its file.
        ChatDataObjects.PlayerData newData = new ChatDataObjects.PlayerData();
        PLAYERS.put(uuid, newData);
        return newData;
    }

    public static void savePlayerData(UUID uuid) {
        // Only cached records are written; a UUID whose data was never requested, or whose read
        // failed, produces no file.
        ChatDataObjects.PlayerData data = PLAYERS.get(uuid);
        if (data == null) return;
        try (Writer writer = Files.newBufferedWriter(PLAYERS_DIR.resolve(uuid.toString() + ".json"))) {
            GSON.toJson(data, writer);
        } catch (IOException e) { e.printStackTrace(); }
    }

    public static ChatDataObjects.Prefix getPrefix(String id) {
        return PREFIXES.get(id);
    }

    public static void addPrefix(String id, ChatDataObjects.Prefix prefix) {
        // The put replaces any prefix with the same id before the file is rewritten.
        PREFIXES.put(id, prefix);
        savePrefixes();
    }

    public static void reload() {
        // Clearing PLAYERS means later lookups read the files again, so any change to a record
        // since its last save is discarded.
        PREFIXES.clear();
        PLAYERS.clear();
        init();
    }
}
