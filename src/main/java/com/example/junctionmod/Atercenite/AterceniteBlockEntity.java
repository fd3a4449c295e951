/*
 * Block entity that exists only to keep AterceniteManager's index of atercenite positions in step
 * with the world: it adds its position when it loads and removes it before it is torn down, in
 * both cases only on the server side.
 */
package com.example.junctionmod.Atercenite;

import com.example.junctionmod.ModRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class AterceniteBlockEntity extends BlockEntity {
    public AterceniteBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.ATERCENITE_BE.get(), pos, state);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Skipped with no attached level or on the client, so the index only ever holds server
        // positions.
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            AterceniteManager.addBlock(this.f_58857_, this.f_58858_);
        }
    }

    @Override
    public void m_7651_() {
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            // Unregistering runs before the parent teardown, while level and position are still
            // set.
            AterceniteManager.removeBlock(this.f_58857_, this.f_58858_);
        }
        super.m_7651_();
    }
}
