/*
 * Menu for the thermo container: two slots from the block entity's item-handler capability, then
 * 27 player inventory slots and 9 hotbar slots, plus two tracked values, remaining and maximum
 * cooling time. On the server it is built with the entity's live ContainerData. On the client it
 * finds the block entity from a position in the extra data and starts from a blank
 * SimpleContainerData(2) that is filled by syncing. The screen reads the tracked values through
 * isCooling and getScaledFuelProgress.
 */
package com.example.junctionmod.thermo;

import com.example.junctionmod.ModRegistry;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * Контейнер для Термо-контейнера. Определяет расположение слотов.
 */
public class ThermoContainerMenu extends AbstractContainerMenu {
    public final ThermoContainerBlockEntity blockEntity;
    private final ContainerLevelAccess levelAccess;
    private final ContainerData data;

    public ThermoContainerMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
        // The position read here is the one the block passed to NetworkHooks.openScreen; the block
        // entity is looked up in the client player's level.
        this(id, inv, inv.f_35978_.m_9236_().m_7702_(extraData.m_130135_()),
                new SimpleContainerData(2));
    }

    public ThermoContainerMenu(int id, Inventory inv, BlockEntity entity, ContainerData data) {
        super(ModRegistry.THERMO_CONTAINER_MENU.get(), id);
        // Throws ClassCastException if the position holds a different kind of block entity.
        this.blockEntity = ((ThermoContainerBlockEntity) entity);
        this.levelAccess = ContainerLevelAccess.m_39289_(entity.m_58904_(),
                entity.m_58899_());
        this.data = data;

        // Menu slots 0–1 are the container, 2–28 the inventory and 29–37 the hotbar; if the
        // capability is empty, the container slots are skipped and the player slots start at 0.
        addSlots(inv);
        this.m_38884_(data);
    }

    private void addSlots(Inventory playerInv) {
        this.blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(handler -> {
            // Слот ввода (предмет для помещения в контейнер)
            this.m_38897_(new SlotItemHandler(handler, 0, 80, 17));
            // Слот топлива
            this.m_38897_(new SlotItemHandler(handler, 1, 80, 53));
        });

        // Инвентарь игрока (3x9)
        for (int i = 0; i < 3; ++i) {
            for (int l = 0; l < 9; ++l) {
                // Offset by 9 because inventory indexes 0–8 are the hotbar; for example i=1, l=0
                // gives index 18, drawn at (8, 102).
                this.m_38897_(new Slot(playerInv, l + i * 9 + 9, 8 + l * 18, 84 + i * 18));
            }
        }
        // Хотбар
        for (int i = 0; i < 9; ++i) {
            // Hotbar indexes 0–8 sit in one row at y 142.
            this.m_38897_(new Slot(playerInv, i, 8 + i * 18, 142));
        }
    }

    public boolean isCooling() {
        // Driven by the synced value at index 0, so the client's view can lag the server by one
        // sync.
        return data.m_6413_(0) > 0;
    }

    public int getScaledFuelProgress() {
        int progress = this.data.m_6413_(0);
        int maxProgress = this.data.m_6413_(1);
        int progressSize = 14; // Высота полосы прогресса на GUI

        // Integer scaling into a 0–14 pixel bar: 600 of 1200 gives 600*14/1200 = 7. A zero maximum
        // returns 0 instead of dividing by zero.
        return maxProgress != 0 && progress != 0 ? progress * progressSize / maxProgress : 0;
    }

    // Логика перемещения (shift-click)
    @Override
    public ItemStack m_7648_(Player playerIn, int index) {
        // Shift-click не поддерживается
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Checked through levelAccess against THERMO_CONTAINER_BLOCK, so the menu is no longer
        // valid once that block is gone from its position.
        return m_38889_(this.levelAccess, player, ModRegistry.THERMO_CONTAINER_BLOCK.get());
    }
}
