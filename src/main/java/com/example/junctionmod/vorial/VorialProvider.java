/*
 * Wraps one VorialCapability for Forge's capability system and writes it to a CompoundTag. Only
 * VorialCapability.INSTANCE gets the shared LazyOptional; other capabilities get an empty one.
 * Save and load both act on the same object.
 */
package com.example.junctionmod.vorial;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Attached to every player by VorialEvents. Holds one VorialCapability and answers only
 * VorialCapability.INSTANCE.
 */
public class VorialProvider implements ICapabilitySerializable<CompoundTag> {
    private final VorialCapability vorial = new VorialCapability();
    /**
     * One wrapper for the provider's lifetime, pointing at the single vorial object.
     */
    private final LazyOptional<VorialCapability> optional = LazyOptional.of(() -> vorial);

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return cap == VorialCapability.INSTANCE ? optional.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        return vorial.saveNBTData();
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // Loads into the final field's object, so no earlier lookup ends up holding stale data.
        vorial.loadNBTData(nbt);
    }
}
