/*
 * Gives each holder one TertserSkill through Forge capabilities and stores it as a CompoundTag.
 * Lookups for TertserSkill.INSTANCE share one LazyOptional, and any other capability gets an empty
 * one. Saving and loading delegate to the skill's own NBT methods.
 */
package com.example.junctionmod.tertserskill;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Attached to every player by VorialEvents. Holds one TertserSkill and answers only
 * TertserSkill.INSTANCE.
 */
public class TertserSkillProvider implements ICapabilitySerializable<CompoundTag> {
    private final TertserSkill skill = new TertserSkill();
    /**
     * Created once, so repeated lookups return the same skill object.
     */
    private final LazyOptional<ITertserSkill> optional = LazyOptional.of(() -> skill);

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return cap == TertserSkill.INSTANCE ? optional.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        return skill.saveNBTData();
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // Fills the existing skill in place, so holders of the optional see the loaded values.
        skill.loadNBTData(nbt);
    }
}
