/*
 * Slotless menu that hands the anchor screen a SpatialAnchorBlockEntity on both sides, and stays
 * valid only while its position still holds the anchor block, checked through levelAccess.
 */
package com.example.junctionmod.anchor;

import com.example.junctionmod.ModRegistry;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;

public class SpatialAnchorMenu extends AbstractContainerMenu {

    private final SpatialAnchorBlockEntity blockEntity;
    private final ContainerLevelAccess levelAccess;

    public SpatialAnchorMenu(int containerId, Inventory inv, FriendlyByteBuf extraData) {
        // Client-side constructor: reads the block position sent when the screen was opened and
        // looks the block entity up in the level reached through inv.f_35978_.
        this(containerId, inv, (SpatialAnchorBlockEntity) inv.f_35978_.m_9236_().m_7702_(extraData.m_130135_()));
    }

    public SpatialAnchorMenu(int containerId, Inventory inv, SpatialAnchorBlockEntity entity) {
        super(ModRegistry.SPATIAL_ANCHOR_MENU.get(), containerId);
        this.blockEntity = entity;
        // levelAccess ties the validity check to the entity's level and position.
        this.levelAccess = ContainerLevelAccess.m_39289_(entity.m_58904_(), entity.m_58899_());

        // Нет слотов
    }

    public SpatialAnchorBlockEntity getBlockEntity() {
        return blockEntity;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // No slots exist, so shift-click transfer never moves anything.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Valid only while the stored position still holds the registered anchor block.
        return m_38889_(levelAccess, player, ModRegistry.SPATIAL_ANCHOR_BLOCK.get());
    }
}
