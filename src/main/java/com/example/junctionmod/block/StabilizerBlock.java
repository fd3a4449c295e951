/*
 * Defines the stabilizer block. Each placed copy owns a StabilizerBlockEntity and ticks it every
 * game tick through the ticker returned here, so all countdown and rift logic lives in the entity
 * class.
 */
package com.example.junctionmod.block;

import com.example.junctionmod.ModRegistry;
import com.example.junctionmod.block.entity.StabilizerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class StabilizerBlock extends BaseEntityBlock {

    public StabilizerBlock() {
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50721_)
                .m_60955_());
    }

    @Override
    public RenderShape m_7514_(BlockState pState) {
        // Returning MODEL is needed because an entity block would otherwise not draw its regular
        // model.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pPos, BlockState pState) {
        return new StabilizerBlockEntity(pPos, pState);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level pLevel, BlockState pState,
            BlockEntityType<T> pBlockEntityType) {
        // The helper receives both the requested type and the registered stabilizer type. No side
        // check is made here, so the entity's own tick decides what runs only on the server.
        return m_152132_(pBlockEntityType, ModRegistry.STABILIZER_BE.get(),
                (level, pos, state, be) -> StabilizerBlockEntity.tick(level, pos, state, be));
    }
}
