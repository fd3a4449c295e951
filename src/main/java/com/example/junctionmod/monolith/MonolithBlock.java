/*
 * Defines the monolith block, which has a boolean ACTIVE state that sets its light level and
 * whether it shows particles, and is backed by a MonolithBlockEntity. On the server,
 * right-clicking opens the entity's menu and placing by a player records that player as owner. A
 * server-only ticker drives MonolithBlockEntity.tick, which is where ACTIVE changes. When the
 * block is replaced by a different block, its entity spills its items and is taken out of
 * MonolithManager's cache, keeping protection in step with the world.
 */
package com.example.junctionmod.monolith;

import com.example.junctionmod.ModRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public class MonolithBlock extends BaseEntityBlock {

    /**
     * ACTIVE is set by MonolithBlockEntity.tick when fuel starts or runs out. It is read here for
     * light and particles, and by onLoad to put the monolith back in the cache.
     */
    public static final BooleanProperty ACTIVE = BlockStateProperties.f_61443_;

    public MonolithBlock() {
        // The light function gives 10 while ACTIVE is true and 0 otherwise, so the glow follows
        // the state written by tick.
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283927_)
                .m_60913_(50.0F, 1200.0F) // Твердость 50, прочность 1200
                .m_60999_()
                .m_60953_((state) -> state.m_61143_(ACTIVE) ? 10 : 0)); // Свечение при активации

        // New blocks start with ACTIVE false, so a fresh monolith gives no light, no particles and
        // no protection until it burns fuel.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(ACTIVE, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(ACTIVE);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL; // Используем JSON модель
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MonolithBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof MonolithBlockEntity monolith) {
                NetworkHooks.openScreen((ServerPlayer) player, monolith, pos);
            }
        }
        // The client flag is passed in, so client and server each get a result that matches their
        // side.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    // Для вызова tick() у BlockEntity
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker, so fuel burning, state changes and cache updates happen only
        // on the server.
        if (level.f_46443_) return null;
        // The ticker is tied to ModRegistry.MONOLITH_BE, the type this block's entity is built
        // with.
        return m_152132_(type, ModRegistry.MONOLITH_BE.get(), (lvl, pos, st, be) ->
                MonolithBlockEntity.tick(lvl, pos, st, be));
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // This runs only when the new state belongs to another block. The ACTIVE toggles in tick
        // replace the state of this same block, and those must not spill items or remove the
        // monolith from the cache.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof MonolithBlockEntity monolith) {
                 monolith.drops();
                 com.example.junctionmod.monolith.MonolithManager.removeMonolith(level, pos); // Удаляем из кэша
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }
    
    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Each call makes two particles of each kind, at random x and z over the top face and 1.1
        // above the block's base, given an upward y speed of 0.5 and 0.1.
        if (state.m_61143_(ACTIVE)) {
            // Спавн частиц только если Активен
            for (int i = 0; i < 2; i++) {
                double x = pos.m_123341_() + random.m_188500_();
                double y = pos.m_123342_() + 1.1;
                double z = pos.m_123343_() + random.m_188500_();
                level.m_7106_(ParticleTypes.f_123760_, x, y, z, 0, 0.5, 0);
                level.m_7106_(ParticleTypes.f_123789_, x, y, z, 0, 0.1, 0);
            }
        }
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // Only a Player placer becomes owner. A block placed any other way keeps a null owner, so
        // isOwner is false for everyone and only the permission-level check in
        // MonolithActionPacket lets anyone edit its whitelist.
        if (placer instanceof Player player) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof MonolithBlockEntity monolith) {
                monolith.setOwner(player.m_20148_());
            }
        }
        super.m_6402_(level, pos, state, placer, stack);
    }
}
