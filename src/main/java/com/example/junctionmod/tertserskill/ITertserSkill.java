/*
 * Per-player skill state reached through the TertserSkill.INSTANCE capability: level, jump and
 * anomaly counters, a timed madness state, a jump history by dimension, discovered anchors with
 * names and an owned-anchor count, plus NBT save, load and copy. The other files read the level
 * and jump count to gate level-ups, and call recordJump before getJumpsInLast and
 * getRecentDimensions when deciding a teleport's outcome.
 */
package com.example.junctionmod.tertserskill;

import java.util.List;
import java.util.Map;

import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;

public interface ITertserSkill {
    int getCurrentLevel();
    void setCurrentLevel(int level);

    void initializeIfNeeded();
    boolean isInitialized();

    int getJumpsCount();
    void setJumpsCount(int jumps);

    int getTotalJumpsCount();
    void setTotalJumpsCount(int total);

    int getAnomaliesCount();
    void setAnomaliesCount(int anomalies);
    void incrementAnomalies();

    boolean incrementJumps();
    void manualLevelUp();

    double getAnomalyChance();

    void recordJump(String dimensionId);
    List<String> getRecentDimensions(int minutes);
    int getJumpsInLast(int minutes);

    /**
     * MadnessManager stores wall-clock milliseconds here, the current time plus 15000.
     */
    void setMadnessEndTime(long endTime);
    long getMadnessEndTime();
    boolean isMadnessActive();
    boolean recordAnomalyEvent();

    CompoundTag saveNBTData();
    void loadNBTData(CompoundTag tag);
    void copyFrom(ITertserSkill source);

    // --- Якоря
    void discoverAnchor(GlobalPos pos);
    void discoverAnchor(GlobalPos pos, String name);
    boolean isAnchorKnown(GlobalPos pos);
    List<GlobalPos> getKnownAnchors();
    Map<GlobalPos, String> getAnchorNames();

    // --- Собственные якоря
    int getOwnedAnchorsCount();
    void changeOwnedAnchorsCount(int delta);

    void setClientData(int owned, List<GlobalPos> anchors, List<String> names);
}
