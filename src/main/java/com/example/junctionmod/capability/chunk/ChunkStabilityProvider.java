/*
 * Exposes one ChunkStability through Forge's capability system and persists it as a CompoundTag.
 * getCapability hands out a shared LazyOptional only for ChunkStability.INSTANCE. The NBT methods
 * delegate to saveNBT and loadNBT on the same object.
 */
package com.example.junctionmod.capability.chunk;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Attached to every chunk by ChunkStabilityHandler. Holds one ChunkStability and answers only
 * ChunkStability.INSTANCE.
 */
public class ChunkStabilityProvider implements ICapabilitySerializable<CompoundTag> {
    private final ChunkStability stability = new ChunkStability();
    /**
     * Built once, so every lookup shares one wrapper around the same stability object.
     */
    private final LazyOptional<IChunkStability> optional = LazyOptional.of(() -> stability);

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // The side is ignored, so every face of the chunk gets the same answer.
        return cap == ChunkStability.INSTANCE ? optional.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        return stability.saveNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // Loads into the existing object rather than replacing it, so optionals handed out earlier
        // still see the loaded data.
        stability.loadNBT(nbt);
    }
}
