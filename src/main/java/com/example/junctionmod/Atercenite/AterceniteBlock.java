/*
 * Defines a hard, mineable block whose only extra behaviour is that every placed instance creates
 * an AterceniteBlockEntity, which in turn registers the block's position with AterceniteManager on
 * the server.
 */
package com.example.junctionmod.Atercenite;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

import org.jetbrains.annotations.Nullable;

public class AterceniteBlock extends Block implements EntityBlock {
    public AterceniteBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283889_)
                .m_60913_(5.0F, 6.0F)
                .m_60999_() // requiresCorrectToolForDrops
                .m_60918_(SoundType.f_56743_));
    }

    @Override
    @Nullable
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // A fresh entity per position is what drives the manager's index, through its load and
        // removal hooks.
        return new AterceniteBlockEntity(pos, state);
    }
}
