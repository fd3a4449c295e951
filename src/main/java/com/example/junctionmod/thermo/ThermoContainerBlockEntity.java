/*
 * Holds a two-slot inventory and a cooling countdown for the thermo container. Each server tick
 * counts the countdown down, and when it is out and slot 0 holds something, burns one fuel item
 * from slot 1 for another 1200 ticks. While there is no cooling, a CrystallizedVorialItem in slot
 * 0 accumulates MeltTimer in its own tag and is destroyed after 6000 ticks. The tick also keeps
 * the block's LIT property equal to the cooling state. The countdown reaches the menu through
 * data, the inventory is exposed as an item-handler capability, and both the inventory and
 * fuelTime are saved to NBT.
 */
package com.example.junctionmod.thermo;

import com.example.junctionmod.ModRegistry;
import com.example.junctionmod.item.CrystallizedVorialItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * BlockEntity для Термо-контейнера.
 * Хранит 2 слота: один для любых предметов, другой для топлива.
 */
public class ThermoContainerBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Slot 0 is the input and takes any item; slot 1 is fuel.
     */
    private final ItemStackHandler itemHandler = new ItemStackHandler(2) {
        @Override
        protected void onContentsChanged(int slot) {
            // Any slot change marks the entity dirty so the chunk gets saved.
            m_6596_(); // Пометить как измененное для сохранения
        }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            // Slot 1 accepts only Items.f_42201_, the same item the tick checks before burning
            // fuel.
            if (slot == 1) {
                return stack.m_41720_() == Items.f_42201_;
            }
            return true;
        }
    };
    /**
     * Stays empty until onLoad, so a capability query made before loading gets nothing.
     */
    private LazyOptional<IItemHandler> lazyItemHandler = LazyOptional.empty();

    // Для GUI: 0 - оставшееся время охлаждения, 1 - максимальное время охлаждения
    protected final ContainerData data;
    /**
     * Remaining cooling ticks; any value above 0 means the container is cooling.
     */
    private int fuelTime = 0;
    /**
     * Not written to NBT, so after a reload it returns to 1200, which is also the only value tick
     * assigns.
     */
    private int maxFuelTime = 1200; // 60 seconds (20 ticks * 60)

    public ThermoContainerBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.THERMO_CONTAINER_BE.get(), pos, state);
        // Reads and writes the live fields, so a server-side menu always sees the current
        // countdown; indexes other than 0 and 1 read as 0 and ignore writes.
        this.data = new ContainerData() {
            @Override
            public int m_6413_(int index) {
                return switch (index) {
                    case 0 -> fuelTime;
                    case 1 -> maxFuelTime;
                    default -> 0;
                };
            }

            @Override
            public void m_8050_(int index, int value) {
                switch (index) {
                    case 0 -> fuelTime = value;
                    case 1 -> maxFuelTime = value;
                }
            }

            @Override
            public int m_6499_() {
                // Two values, matching the SimpleContainerData(2) that the menu's client
                // constructor creates.
                return 2;
            }
        };
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_("Термо-Контейнер");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        // Passing this.data ties the server-side menu to the live fields rather than to a copy.
        return new ThermoContainerMenu(id, inventory, this, this.data);
    }

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            // The same handler is returned for every side, including null.
            return lazyItemHandler.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // The handler is wrapped only here, on load, which enables the capability.
        lazyItemHandler = LazyOptional.of(() -> itemHandler);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidated on removal so holders of the LazyOptional stop using the handler.
        lazyItemHandler.invalidate();
    }

    @Override
    protected void m_183515_(CompoundTag nbt) {
        // MeltTimer lives inside the stack's tag, so it is saved along with the inventory.
        nbt.m_128365_("inventory", itemHandler.serializeNBT());
        nbt.m_128405_("fuelTime", fuelTime);
        super.m_183515_(nbt);
    }

    @Override
    public void m_142466_(CompoundTag nbt) {
        super.m_142466_(nbt);
        // Key names must match those used when saving.
        itemHandler.deserializeNBT(nbt.m_128469_("inventory"));
        fuelTime = nbt.m_128451_("fuelTime");
    }

    /**
     * Copies the stacks into a throwaway container and spills them at this entity's position; the
     * block calls this when it is replaced by another block.
     */
    public void drops() {
        SimpleContainer inventory = new SimpleContainer(itemHandler.getSlots());
        for (int i = 0; i < itemHandler.getSlots(); i++) {
            inventory.m_6836_(i, itemHandler.getStackInSlot(i));
        }
        Containers.m_19002_(this.f_58857_, this.f_58858_, inventory);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, ThermoContainerBlockEntity entity) {
        if (level.f_46443_)
            return; // Logic runs on server

        // Captured before the decrement: at fuelTime 1 this tick still counts as cooling, then
        // fuelTime reaches 0, so refuelling can happen in the same tick.
        boolean isCooling = entity.fuelTime > 0;
        boolean changed = false;

        // 1. Обработка топлива
        if (isCooling) {
            entity.fuelTime--;
        }

        ItemStack inputStack = entity.itemHandler.getStackInSlot(0);
        ItemStack fuelStack = entity.itemHandler.getStackInSlot(1);

        // Если охлаждение не работает, но есть топливо - потратить одну единицу (слот 1)
        if (entity.fuelTime <= 0 && !fuelStack.m_41619_() && !inputStack.m_41619_()
                && fuelStack.m_41720_() == Items.f_42201_) {
            // Refuelling needs an empty countdown, a non-empty input and the fuel item, so fuel is
            // never burned while slot 0 is empty. shrink bypasses onContentsChanged, so changed
            // carries the dirty mark.
            fuelStack.m_41774_(1);
            entity.fuelTime = 1200; // Хватает на 60 секунд (1200 тиков)
            // Both values are reset so the gauge shows full, 1200 of 1200.
            entity.maxFuelTime = 1200;
            changed = true;
            // Cooling this tick skips the melting step below.
            isCooling = true;
        }

        // 2. Плавление Кристаллизованных Вориалов без охлаждения
        if (!inputStack.m_41619_() && !isCooling && inputStack.m_41720_() instanceof CrystallizedVorialItem) {
            // The timer only grows while not cooling; cooling pauses it but never resets it.
            CompoundTag nbt = inputStack.m_41784_();
            int meltTimer = nbt.m_128451_("MeltTimer");

            meltTimer += 1;

            // 6000 uncooled ticks is 300 seconds at 20 ticks per second; when the limit is
            // reached, the stack is cleared and a sound plays at the block.
            if (meltTimer >= 6000) {
                // Вориал-кристалл разрушен! Убираем его
                entity.itemHandler.setStackInSlot(0, ItemStack.f_41583_);
                level.m_5594_(null, pos, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.5f, 1.0f);
            } else {
                nbt.m_128405_("MeltTimer", meltTimer);
            }

            // Раз в 20 тиков пометить компонент как изменённый для визуального обновления
            if (meltTimer < 6000 && meltTimer % 20 == 0) {
                // On every 20th tick (meltTimer 20, 40, ... 5980) the stack is set back into the
                // slot, which fires onContentsChanged. On other ticks the tag is changed in place
                // without notification.
                changed = true;
                entity.itemHandler.setStackInSlot(0, inputStack);
            }
        }

        // 3. Обновление BlockState
        if (state.m_61143_(ThermoContainerBlock.LIT) != isCooling) {
            // The state is written only when LIT differs, which avoids a block update every tick;
            // because the block type stays the same, the block does not drop its contents.
            level.m_7731_(pos, state.m_61124_(ThermoContainerBlock.LIT, isCooling), 3);
            changed = true;
        }

        if (changed) {
            // A single dirty mark covers the refuel, the melt refresh and the state change.
            entity.m_6596_();
        }
    }
}
