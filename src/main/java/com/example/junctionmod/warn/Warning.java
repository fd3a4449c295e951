/*
 * One mutable warning record that WarnManager stores as JSON. A new warning is created active and
 * stamped in epoch milliseconds; expiry or reset later clear the active flag.
 */
package com.example.junctionmod.warn;

public class Warning {
    public int id;
    public String targetUuid;
    public String targetName;
    public String senderName; // Ник модератора
    public String reason;
    public long timestamp;
    public boolean active;

    public Warning(int id, String targetUuid, String targetName, String senderName, String reason) {
        this.id = id;
        this.targetUuid = targetUuid;
        this.targetName = targetName;
        this.senderName = senderName;
        this.reason = reason;
        this.timestamp = System.currentTimeMillis();
        this.active = true;
    }
}
