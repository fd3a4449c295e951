package com.example.junctionmod.capability.chunk;

import net.minecraft.nbt.CompoundTag;

/**
 * ChunkStability clamps stability to 0–100 and keeps the count at zero or above. copyFrom copies
 * all three values.
 */
public interface IChunkStability {
    float getStability(); // 0.0 ~ 100.0

    void setStability(float value);

    void addStability(float amount);

    int getAterceniteCount(); // Cached count, updated on block place/break

    void changeAterceniteCount(int delta);

    long getLastPlayerTime(); // Game time when a player was last nearby

    void setLastPlayerTime(long time);

    void copyFrom(IChunkStability other);

    CompoundTag saveNBT();

    void loadNBT(CompoundTag nbt);
}
