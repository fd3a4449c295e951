package com.example.junctionmod.monolith;

import com.example.junctionmod.ModRegistry;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.SlotItemHandler;

public class MonolithMenu extends AbstractContainerMenu {
    public final MonolithBlockEntity blockEntity;
    private final ContainerLevelAccess levelAccess;
    private final ContainerData data;

    public MonolithMenu(int id, Inventory inv, FriendlyByteBuf extraData) {
        // Client-side constructor. The position read from extraData must be written first by the
        // opener. The data values are the low 16 bits of current fuel ticks (index 0) and max fuel
        // ticks (index 1), then their high 16 bits (2 and 3), as the getters below read them.
        this(id, inv, inv.f_35978_.m_9236_().m_7702_(extraData.m_130135_()), new SimpleContainerData(4));
    }

    public MonolithMenu(int id, Inventory inv, BlockEntity entity, ContainerData data) {
        super(ModRegistry.MONOLITH_MENU.get(), id);
        // Fails with ClassCastException if the block entity at that position is not a
        // MonolithBlockEntity.
        this.blockEntity = (MonolithBlockEntity) entity;
        this.levelAccess = ContainerLevelAccess.m_39289_(entity.m_58904_(), entity.m_58899_());
        this.data = data;

        addSlots(inv);
        this.m_38884_(data);
    }

    private void addSlots(Inventory playerInv) {
        // The fuel slot is added only when the handler is present. Then it is menu slot 0 and the
        // player slots follow it.
        this.blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(handler -> {
            // Слот для топлива в центре.
            this.m_38897_(new SlotItemHandler(handler, 0, 80, 35));
        });

        // Инвентарь игрока
        int startY = 100;
        // Main inventory uses player indices 9..35, in rows 18 px apart. For example, i=2, l=8
        // gives index 35 at (152, 136).
        for (int i = 0; i < 3; ++i) {
            for (int l = 0; l < 9; ++l) {
                this.m_38897_(new Slot(playerInv, l + i * 9 + 9, 8 + l * 18, startY + i * 18));
            }
        }
        // The hotbar uses indices 0..8 on a single row at y=158.
        for (int i = 0; i < 9; ++i) {
            this.m_38897_(new Slot(playerInv, i, 8 + i * 18, 158));
        }
    }

    public int getFuelProgress() {
        int fuel = getFuelTicks();
        int max = getMaxFuelTicks();
        int barHeight = 13;
        // Scales fuel to a 13-pixel bar. For example, fuel 100 and max 400 give 100*13/400 = 3. A
        // zero max returns 0 instead of dividing by zero.
        return max != 0 && fuel != 0 ? fuel * barHeight / max : 0;
    }

    public int getFuelTicks() {
        return whole(0);
    }

    public int getMaxFuelTicks() {
        return whole(1);
    }

    public boolean isActive() {
        return getFuelTicks() > 0;
    }

    // Значение из двух половин: младшие 16 бит в index, старшие в index + 2
    private int whole(int index) {
        return (this.data.m_6413_(index + 2) << 16) | (this.data.m_6413_(index) & 0xFFFF);
    }

    @Override
    public ItemStack m_7648_(Player playerIn, int index) {
        // Always returns the empty stack, so no item is moved here.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(this.levelAccess, player, ModRegistry.MONOLITH_BLOCK.get());
    }
}
