/*
 * Holds one chunk's stability state: a value kept between 0 and 100 that starts full, a count of a
 * tracked block that never drops below zero, and the game time a player was last near. INSTANCE is
 * the capability key used to look it up, and saveNBT and loadNBT store the three fields under
 * matching keys.
 */
package com.example.junctionmod.capability.chunk;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

public class ChunkStability implements IChunkStability {

    public static final Capability<IChunkStability> INSTANCE = CapabilityManager
            .get(new CapabilityToken<IChunkStability>() {
            });

    private float stability = 100.0f;
    private int aterceniteCount = 0;
    private long lastPlayerTime = 0;

    @Override
    public float getStability() {
        return stability;
    }

    @Override
    public void setStability(float value) {
        // Every write goes through here, so addStability clamps too. For example, 99.99 plus 0.025
        // stores 100.0, and a large negative amount stops at 0.0.
        stability = Mth.m_14036_(value, 0.0f, 100.0f);
    }

    @Override
    public void addStability(float amount) {
        setStability(stability + amount);
    }

    @Override
    public int getAterceniteCount() {
        return aterceniteCount;
    }

    @Override
    public void changeAterceniteCount(int delta) {
        // A count of 0 with a delta of -1 stays 0 instead of going negative.
        aterceniteCount = Math.max(0, aterceniteCount + delta);
    }

    @Override
    public long getLastPlayerTime() {
        return lastPlayerTime;
    }

    @Override
    public void setLastPlayerTime(long time) {
        lastPlayerTime = time;
    }

    @Override
    public void copyFrom(IChunkStability other) {
        this.stability = other.getStability();
        this.aterceniteCount = other.getAterceniteCount();
        this.lastPlayerTime = other.getLastPlayerTime();
    }

    @Override
    public CompoundTag saveNBT() {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128350_("stability", stability);
        nbt.m_128405_("atercenite", aterceniteCount);
        nbt.m_128356_("lastPlayer", lastPlayerTime);
        return nbt;
    }

    @Override
    public void loadNBT(CompoundTag nbt) {
        // Loaded values are assigned directly, bypassing the clamp and the zero floor that the
        // setters apply.
        stability = nbt.m_128457_("stability");
        aterceniteCount = nbt.m_128451_("atercenite");
        lastPlayerTime = nbt.m_128454_("lastPlayer");
    }
}
