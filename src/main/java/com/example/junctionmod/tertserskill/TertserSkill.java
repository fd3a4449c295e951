/*
 * Tracks one player's progression in a jump-based skill: a stage level, jump counters, timed jump
 * and anomaly histories, a madness deadline and a list of discovered anchor positions with display
 * names. Gameplay code calls incrementJumps and recordJump per jump, then manualLevelUp once
 * incrementJumps reports the stage requirement met. All timing uses wall-clock milliseconds, and
 * those timestamps are saved, so windows and deadlines keep running while the data is unloaded.
 * saveNBTData and loadNBTData round-trip every field; setClientData replaces only the anchor
 * state; copyFrom duplicates the whole state into another instance.
 */
package com.example.junctionmod.tertserskill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

public class TertserSkill implements ITertserSkill {
    /**
     * Capability handle obtained from Forge through a type token, used to look up this data on
     * entities.
     */
    public static final Capability<ITertserSkill> INSTANCE = CapabilityManager.get(new CapabilityToken<>() {});

    private int currentLevel = 0;
    private int jumpsCount = 0;          // Прыжки в текущей стадии
    /**
     * Counts every jump, including jumps past the stage requirement, and is never reset by a
     * level-up.
     */
    private int totalJumpsCount = 0;
    private int anomaliesCount = 0;
    /**
     * Pruned to the last 15 minutes only when recordJump runs, so queries for longer windows see
     * only what survived the last prune.
     */
    private final List<JumpRecord> jumpHistory = new ArrayList<>();
    /**
     * Wall-clock deadline in milliseconds; 0 or any past value means madness is inactive.
     */
    private long madnessEndTime = 0;

    // История событий аномалий (для условия "3 аномалии за 30 мин")
    private final List<Long> anomalyTimestamps = new ArrayList<>();

    /**
     * Ordered list of discovered anchors; anchorNames holds their labels and is kept in step by
     * the discover, forget, client-sync and load methods.
     */
    private final List<GlobalPos> knownAnchors = new ArrayList<>();
    private final Map<GlobalPos, String> anchorNames = new HashMap<>();
    /**
     * Kept separately from knownAnchors: forgetting or discovering an anchor does not change it.
     */
    private int ownedAnchorsCount = 0;

    private record JumpRecord(long time, String dimension) {}

    @Override
    public int getCurrentLevel() { return currentLevel; }

    @Override
    public Map<GlobalPos, String> getAnchorNames() { return anchorNames; }

    @Override
    public void copyFrom(ITertserSkill otherSkill) {
        // Copies only when the source is this same implementation; any other ITertserSkill leaves
        // this instance unchanged. Lists are refilled rather than replaced, so the final fields
        // keep their own collections.
        if (otherSkill instanceof TertserSkill other) {
            this.currentLevel = other.currentLevel;
            this.jumpsCount = other.jumpsCount;
            this.totalJumpsCount = other.totalJumpsCount;
            this.anomaliesCount = other.anomaliesCount;
            this.madnessEndTime = other.madnessEndTime;

            this.jumpHistory.clear();
            this.jumpHistory.addAll(other.jumpHistory);

            this.anomalyTimestamps.clear();
            this.anomalyTimestamps.addAll(other.anomalyTimestamps);

            this.knownAnchors.clear();
            this.knownAnchors.addAll(other.knownAnchors);
            this.anchorNames.clear();
            this.anchorNames.putAll(other.anchorNames);

            this.ownedAnchorsCount = other.ownedAnchorsCount;
        }
    }

    /**
     * Removes the position from both the list and the name map so the two stay consistent.
     */
    public void forgetAnchor(GlobalPos pos) {
        knownAnchors.remove(pos);
        anchorNames.remove(pos);
    }

    @Override
    public void setCurrentLevel(int level) { this.currentLevel = level; }

    @Override
    public void initializeIfNeeded() {}

    @Override
    public boolean isInitialized() { return true; }

    @Override
    public int getJumpsCount() { return jumpsCount; }

    @Override
    public void setJumpsCount(int count) { this.jumpsCount = count; }

    @Override
    public int getTotalJumpsCount() { return totalJumpsCount; }

    @Override
    public void setTotalJumpsCount(int count) { this.totalJumpsCount = count; }

    @Override
    public int getAnomaliesCount() { return anomaliesCount; }

    @Override
    public void setAnomaliesCount(int count) { this.anomaliesCount = count; }

    @Override
    public void incrementAnomalies() { anomaliesCount++; }

    @Override
    public boolean incrementJumps() {
        // Returns true exactly once per stage, on the jump that reaches the requirement. Example:
        // stage 0 needs 10, so jumpsCount 9 becomes 10 and returns true; further jumps only raise
        // totalJumpsCount and return false.
        int req = getRequirementForLevel(currentLevel);
        if (jumpsCount < req) {
            jumpsCount++;
            totalJumpsCount++;
            return jumpsCount >= req;
        }
        totalJumpsCount++;
        return false;
    }

    @Override
    public void manualLevelUp() {
        // Level 10 is the cap; reaching it resets the stage counter so the next stage's higher
        // requirement starts from zero.
        int req = getRequirementForLevel(currentLevel);
        // Разрешаем прокачку, только если набрали нужное кол-во прыжков
        if (jumpsCount >= req && currentLevel < 10) {
            jumpsCount = 0;
            currentLevel++;
        }
    }

    @Override
    public double getAnomalyChance() {
        // Шанс аномалии: чем выше стадия, тем меньше шанс
        // 45% на стадии 0, падает до 5%
        double chance = 0.45 - (currentLevel * 0.04);
        // Example: stage 5 gives 0.45 - 0.20 = 0.25; stage 10 gives 0.05, and higher stages are
        // held at 0.05 by the floor.
        return Math.max(0.05, chance);
    }

    /**
     * Jumps needed to complete a stage: stage 0 needs 10, stage 3 needs 25.
     */
    public static int getRequirementForLevel(int level) {
        return 10 + (level * 5);
    }

    /**
     * Grows by 50 per level: level 2 gives 300.
     */
    public static int getMaxVorialForLevel(int level) {
        return 200 + (level * 50);
    }

    @Override
    public void recordJump(String dimensionId) {
        jumpHistory.add(new JumpRecord(System.currentTimeMillis(), dimensionId));
        cleanHistory(); // Стирает данные старше 15 минут
    }

    @Override
    public List<String> getRecentDimensions(int minutes) {
        // Counts back from now; entries already pruned by cleanHistory are gone regardless of the
        // window requested.
        long threshold = System.currentTimeMillis() - (minutes * 60 * 1000L);
        return jumpHistory.stream()
                .filter(r -> r.time >= threshold)
                .map(JumpRecord::dimension)
                .collect(Collectors.toList());
    }

    @Override
    public int getJumpsInLast(int minutes) {
        long threshold = System.currentTimeMillis() - (minutes * 60 * 1000L);
        return (int) jumpHistory.stream()
                .filter(r -> r.time >= threshold)
                .count();
    }

    @Override
    public void setMadnessEndTime(long timestamp) { this.madnessEndTime = timestamp; }

    @Override
    public long getMadnessEndTime() { return madnessEndTime; }

    @Override
    public boolean isMadnessActive() { return System.currentTimeMillis() < madnessEndTime; }

    /**
     * Returns true while at least three events remain inside the 30-minute window; the list is not
     * cleared on a true result, so each call within that window also returns true.
     */
    @Override
    public boolean recordAnomalyEvent() {
        long now = System.currentTimeMillis();
        anomalyTimestamps.add(now);
        
        // Очистка старых событий (> 30 мин)
        long threshold = now - (30 * 60 * 1000L);
        anomalyTimestamps.removeIf(t -> t < threshold);

        // Проверка: 3 или более аномалии за последние 30 мин?
        return anomalyTimestamps.size() >= 3;
    }

    private void cleanHistory() {
        long threshold = System.currentTimeMillis() - (15 * 60 * 1000L);
        jumpHistory.removeIf(r -> r.time < threshold);
    }

    @Override
    public void discoverAnchor(GlobalPos pos) {
        // Keeps any existing name; a new anchor gets a generated label built from its position.
        if (!isAnchorKnown(pos)) {
            knownAnchors.add(pos);
            anchorNames.put(pos, "Сигнал " + pos.m_122646_().m_123344_());
        }
    }

    @Override
    public void discoverAnchor(GlobalPos pos, String name) {
        // Unlike the single-argument overload, this always overwrites the name, even for an
        // already known anchor.
        if (!isAnchorKnown(pos)) knownAnchors.add(pos);
        anchorNames.put(pos, name);
    }

    @Override
    public boolean isAnchorKnown(GlobalPos pos) {
        return knownAnchors.contains(pos);
    }

    @Override
    public List<GlobalPos> getKnownAnchors() { return new ArrayList<>(knownAnchors); }

    @Override
    public int getOwnedAnchorsCount() { return ownedAnchorsCount; }

    @Override
    public void changeOwnedAnchorsCount(int delta) {
        // Clamped at zero: a count of 2 with delta -5 becomes 0.
        this.ownedAnchorsCount = Math.max(0, this.ownedAnchorsCount + delta);
    }

    @Override
    public void setClientData(int owned, List<GlobalPos> anchors, List<String> names) {
        this.ownedAnchorsCount = owned;
        this.knownAnchors.clear();
        this.knownAnchors.addAll(anchors);
        this.anchorNames.clear();
        for(int i=0; i<anchors.size(); i++) {
            String name = (i < names.size()) ? names.get(i) : "Неизвестный сигнал";
            this.anchorNames.put(anchors.get(i), name);
        }
    }

    @Override
    public CompoundTag saveNBTData() {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128405_("level", currentLevel);
        nbt.m_128405_("jumps", jumpsCount);
        nbt.m_128405_("total", totalJumpsCount);
        nbt.m_128405_("anomalies", anomaliesCount);
        nbt.m_128356_("madnessEnd", madnessEndTime);

        // Each jump is stored as a compound entry with its time under "t" and dimension under "d".
        ListTag jumpList = new ListTag();
        for (JumpRecord rec : jumpHistory) {
            CompoundTag entry = new CompoundTag();
            entry.m_128356_("t", rec.time);
            entry.m_128359_("d", rec.dimension);
            jumpList.add(entry);
        }
        nbt.m_128365_("jumpHistory", jumpList);

        // Сохраняем историю аномалий
        ListTag anomalyList = new ListTag();
        for (Long time : anomalyTimestamps) {
            anomalyList.add(LongTag.m_128882_(time));
        }
        nbt.m_128365_("anomalyHistory", anomalyList);

        nbt.m_128405_("OwnedAnchors", ownedAnchorsCount);
        ListTag anchorListTag = new ListTag();
        // Anchors are written as a dimension id string plus separate X, Y and Z integers, since
        // GlobalPos is rebuilt from these on load.
        for (GlobalPos gp : knownAnchors) {
            CompoundTag anchorTag = new CompoundTag();
            anchorTag.m_128359_("Dim", gp.m_122640_().m_135782_().toString());
            anchorTag.m_128405_("X", gp.m_122646_().m_123341_());
            anchorTag.m_128405_("Y", gp.m_122646_().m_123342_());
            anchorTag.m_128405_("Z", gp.m_122646_().m_123343_());
            // Falls back to the same generated label that discoverAnchor uses if a name is
            // missing.
            String name = anchorNames.getOrDefault(gp, "Сигнал " + gp.m_122646_().m_123344_());
            anchorTag.m_128359_("Name", name);
            anchorListTag.add(anchorTag);
        }
        nbt.m_128365_("KnownAnchors", anchorListTag);
        return nbt;
    }

    @Override
    public void loadNBTData(CompoundTag nbt) {
        currentLevel = nbt.m_128451_("level");
        jumpsCount = nbt.m_128451_("jumps");
        totalJumpsCount = nbt.m_128451_("total");
        anomaliesCount = nbt.m_128451_("anomalies");
        madnessEndTime = nbt.m_128454_("madnessEnd");

        jumpHistory.clear();
        // Each history section is cleared first and refilled only when its key is present, so an
        // absent section leaves it empty rather than stale.
        if (nbt.m_128441_("jumpHistory")) {
            ListTag list = nbt.m_128437_("jumpHistory", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entry = list.m_128728_(i);
                jumpHistory.add(new JumpRecord(entry.m_128454_("t"), entry.m_128461_("d")));
            }
        }

        anomalyTimestamps.clear();
        if (nbt.m_128441_("anomalyHistory")) {
            ListTag list = nbt.m_128437_("anomalyHistory", 4);
            for (int i = 0; i < list.size(); i++) {
                // The element type requested matches the long entries written by saveNBTData,
                // which this cast relies on.
                anomalyTimestamps.add(((LongTag) list.get(i)).m_7046_());
            }
        }

        ownedAnchorsCount = nbt.m_128451_("OwnedAnchors");
        knownAnchors.clear();
        anchorNames.clear();

        if (nbt.m_128441_("KnownAnchors")) {
            ListTag list = nbt.m_128437_("KnownAnchors", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag tag = list.m_128728_(i);
                ResourceLocation dimLoc = ResourceLocation.m_135820_(tag.m_128461_("Dim"));
                // Entries whose dimension id cannot be parsed are skipped entirely, so neither the
                // list nor the name map gets them.
                if (dimLoc != null) {
                    ResourceKey<Level> dimKey = ResourceKey.m_135785_(Registries.f_256858_, dimLoc);
                    BlockPos pos = new BlockPos(tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("Z"));
                    GlobalPos gp = GlobalPos.m_122643_(dimKey, pos);
                    knownAnchors.add(gp);
                    if (tag.m_128441_("Name")) anchorNames.put(gp, tag.m_128461_("Name"));
                    else anchorNames.put(gp, "Сигнал " + pos.m_123344_());
                }
            }
        }
    }
}
