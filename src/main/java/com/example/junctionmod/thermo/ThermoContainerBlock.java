/*
 * Defines the thermo container block, which carries a facing direction and a lit flag as state
 * properties, creates a ThermoContainerBlockEntity, and renders as a normal model. Using the block
 * on the server opens the entity's menu and sends the block position to the client. When the block
 * is replaced by a different block, it drops the entity's contents. A server-only ticker hands
 * each tick to ThermoContainerBlockEntity.tick, which is what switches LIT on and off.
 */
package com.example.junctionmod.thermo;

import com.example.junctionmod.ModRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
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
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Термо-контейнер - охлаждает кристаллизованные вориалы, пока есть топливо.
 */
public class ThermoContainerBlock extends BaseEntityBlock {

    /**
     * Both properties are set in the default state and at placement, so they must be listed in the
     * state definition below.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;

    public ThermoContainerBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283906_)
                .m_60978_(3.5f)
                .m_60999_() // Требует подходящий инструмент для выпадения
                .m_60955_()); // Без перекрытия соседних граней

        // Starts facing NORTH and unlit; LIT changes only when the entity's tick sees the cooling
        // state differ.
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(LIT, false));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Placement sets only FACING, derived from the placement context's direction; LIT keeps
        // its default of false.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers both properties; leaving either out would break the state setters used in the
        // constructor, at placement and in the entity's tick.
        builder.m_61104_(new Property[]{FACING, LIT});
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock renders nothing by default, so MODEL is needed for the block to be
        // visible.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ThermoContainerBlockEntity(pos, state);
    }

    /**
     * Сброс содержимого при разрушении блока.
     */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Drops run only when the block type changes; the entity's tick replaces the state with
        // the same block to flip LIT, and that must not spill the inventory.
        if (state.m_60734_() != newState.m_60734_()) {
            var blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof ThermoContainerBlockEntity container) {
                container.drops();
            }
        }
        // Contents are dropped before delegating to super, while the block entity can still be
        // fetched at pos.
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    /**
     * Обработка правого клика для открытия GUI.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // Only the server opens the screen; there the player is a ServerPlayer, which makes the
        // cast hold.
        if (!level.m_5776_()) {
            var blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof ThermoContainerBlockEntity) {
                // pos goes into the extra data, and ThermoContainerMenu's client constructor reads
                // it back to find the block entity.
                NetworkHooks.openScreen((ServerPlayer) player, (ThermoContainerBlockEntity) blockEntity, pos);
            } else {
                // A missing or foreign block entity at this position fails loudly instead of
                // ignoring the click.
                throw new IllegalStateException("Missing Container Provider");
            }
        }
        return InteractionResult.m_19078_(level.m_5776_());
    }

    /**
     * Тикер для обновления блок-энтити каждый тик (только на сервере).
     */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
            BlockEntityType<T> type) {
        // Clients get no ticker; the tick method also returns early on the client side.
        if (level.m_5776_()) {
            return null;
        }
        // The ticker is handed over through m_152132_ together with the registered
        // THERMO_CONTAINER_BE type.
        return m_152132_(type, ModRegistry.THERMO_CONTAINER_BE.get(),
                (pLevel, pPos, pState, pBlockEntity) -> ThermoContainerBlockEntity.tick(
                        pLevel, pPos, pState, pBlockEntity));
    }
}
