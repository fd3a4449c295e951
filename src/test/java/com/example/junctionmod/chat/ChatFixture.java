/*
 * Clears the customchat config tree before each chat test. Paths are deleted deepest first so that
 * each directory is empty when it is removed. ChatFileManager is then reloaded, which rewrites the
 * default prefixes, and LOCAL_RADIUS goes back to 500 because tests change that static.
 */
package com.example.junctionmod.chat;

import com.example.junctionmod.HostFixture;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.BeforeEach;

/** Chat tests start from no chat files (the defaults are written anew), empty caches and the default radius. */
abstract class ChatFixture extends HostFixture {
    static final Path CHAT = FMLPaths.CONFIGDIR.get().resolve("customchat");

    @BeforeEach
    void freshChatFiles() throws IOException {
        if (Files.exists(CHAT)) try (Stream<Path> files = Files.walk(CHAT)) {
            for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
        ChatFileManager.reload();
        ChatEvents.LOCAL_RADIUS = 500;
    }

    static JsonObject json(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    /**
     * Player files are named by UUID under players.
     */
    static JsonObject playerFile(ServerPlayer p) throws IOException {
        return json(CHAT.resolve("players").resolve(p.m_20148_() + ".json"));
    }

    /**
     * Returns null instead of throwing when the player has received nothing yet.
     */
    static String last(ServerPlayer p) {
        return p.hostChat.isEmpty() ? null : p.hostChat.get(p.hostChat.size() - 1);
    }
}
