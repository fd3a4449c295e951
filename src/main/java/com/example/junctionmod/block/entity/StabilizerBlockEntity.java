/*
 * Counts down next to a rift. The block entity locks onto the nearest RiftEntity in a box around
 * it and adds one to age each tick while that rift stays alive. After MAX_AGE ticks on the server
 * it calls the rift's addStabilization, sets off a blast and particles sized by whether the rift
 * fully closed, and replaces its own block. Losing the rift resets the count, and only age is
 * saved.
 */
package com.example.junctionmod.block.entity;

import com.example.junctionmod.ModRegistry;
import com.example.junctionmod.entity.ModEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class StabilizerBlockEntity extends BlockEntity {

    private int age = 0;
    public static final int MAX_AGE = 300; // 15초

    private int targetRiftId = -1;

    public StabilizerBlockEntity(BlockPos pPos, BlockState pBlockState) {
        super(ModRegistry.STABILIZER_BE.get(), pPos, pBlockState);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, StabilizerBlockEntity entity) {
        entity.tick(level, pos);
    }

    private void tick(Level level, BlockPos pos) {
        // Find target rift if none
        if (targetRiftId == -1) {
            findNearestRift(level, pos);
            // With no rift in range the tick ends here, and age keeps its value, including one
            // loaded from NBT.
            if (targetRiftId == -1) {
                return;
            }
        }

        // Check if rift still exists
        Entity target = level.m_6815_(targetRiftId);
        // The stored id can point at a removed or different entity, so liveness and type are both
        // rechecked every tick.
        if (target != null && target.m_6084_() && target instanceof ModEntities.RiftEntity) {
            age++;
            this.m_6596_();

            // Counting runs on both sides, but finishing only on the side that passes this check.
            // For example, 300 increments from 0 trigger it on the 300th tick with the same rift.
            if (!level.f_46443_ && age >= MAX_AGE) {
                finishStabilization(level, pos, target);
            }
        } else {
            // Resetting both fields makes the next tick search again and restart the count from
            // zero.
            targetRiftId = -1;
            age = 0;
            this.m_6596_();
        }
    }

    public int getAge() {
        return age;
    }

    public int getMaxAge() {
        return MAX_AGE;
    }

    public int getTargetRiftId() {
        return targetRiftId;
    }

    /**
     * The strict comparison keeps the first rift found when two are at equal distance, and the
     * sound plays only when a target is chosen.
     */
    private void findNearestRift(Level level, BlockPos pos) {
        AABB searchArea = new AABB(pos).m_82400_(8.0);
        List<ModEntities.RiftEntity> rifts = level.m_45976_(ModEntities.RiftEntity.class, searchArea);

        ModEntities.RiftEntity nearest = null;
        double minDist = Double.MAX_VALUE;

        for (ModEntities.RiftEntity rift : rifts) {
            double dist = rift.m_20275_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            if (dist < minDist) {
                minDist = dist;
                nearest = rift;
            }
        }

        if (nearest != null) {
            targetRiftId = nearest.m_19879_();
            level.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.0f, 1.0f);
        }
    }

    private void finishStabilization(Level level, BlockPos pos, Entity riftEntity) {
        if (level instanceof ServerLevel serverLevel && riftEntity instanceof ModEntities.RiftEntity rift) {
            // addStabilization reports whether the rift is now fully closed. That picks a size 2.0
            // blast with 100 particles, or a size 1.0 blast with 50; neither blast uses block
            // interaction.
            boolean totallyClosed = rift.addStabilization();

            if (totallyClosed) {
                serverLevel.m_254849_(null, pos.m_123341_() + 0.5,
                        pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 2.0f,
                        Level.ExplosionInteraction.NONE);
                serverLevel.m_8767_(ParticleTypes.f_123767_,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                        100, 0.5, 0.5, 0.5, 0.5);
            } else {
                serverLevel.m_254849_(null, pos.m_123341_() + 0.5,
                        pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 1.0f,
                        Level.ExplosionInteraction.NONE);
                serverLevel.m_8767_(ParticleTypes.f_123771_, pos.m_123341_() + 0.5,
                        pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 50, 0.2, 0.2, 0.2, 0.1);
            }

            // Replacing its own block with a vanilla block's default state removes this
            // stabilizer, so each one acts once.
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    @Override
    protected void m_183515_(CompoundTag pTag) {
        super.m_183515_(pTag);
        // Only age is written. targetRiftId is not saved, so after loading it is -1 and the next
        // tick searches for a rift again.
        pTag.m_128405_("age", age);
    }

    @Override
    public void m_142466_(CompoundTag pTag) {
        super.m_142466_(pTag);
        age = pTag.m_128451_("age");
    }
}
