/*
 * Plain data holders that ChatFileManager serializes to JSON with Gson: prefixes in one shared
 * file and one PlayerData per player file.
 */
package com.example.junctionmod.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatDataObjects {

    public static class Prefix {
        public String id;
        public String display;
        public String color;

        public Prefix(String id, String display, String color) {
            this.id = id;
            this.display = display;
            this.color = color;
        }
    }

    /**
     * The field initializers are the values every new player starts with: no active prefix and all
     * three channels heard.
     */
    public static class PlayerData {
        public String activePrefixId = "";
        public Map<String, Long> unlockedPrefixes = new HashMap<>();

        public boolean listenLocal = true;
        public boolean listenDimension = true;
        public boolean listenGlobal = true;

        public Map<String, MuteInfo> activeMutes = new HashMap<>();
        public List<String> muteHistory = new ArrayList<>();
    }

    /**
     * The expiry is in epoch milliseconds and is compared with System.currentTimeMillis in
     * isMuted.
     */
    public static class MuteInfo {
        public long expiry;
        public String reason;
        public String admin;

        public MuteInfo(long expiry, String reason, String admin) {
            this.expiry = expiry;
            this.reason = reason;
            this.admin = admin;
        }
    }
}
