// Host stand-in for the Forge API: item handler backed by a list of live stacks.
package net.minecraftforge.items;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.INBTSerializable;

public class ItemStackHandler implements IItemHandler, IItemHandlerModifiable, INBTSerializable<CompoundTag> {
    protected List<ItemStack> stacks;

    public ItemStackHandler() {
        this(1);
    }

    public ItemStackHandler(int size) {
        setSize(size);
    }

    public void setSize(int size) {
        stacks = new ArrayList<>(size);
        for (int i = 0; i < size; i++) stacks.add(ItemStack.f_41583_);
    }

    @Override
    public int getSlots() {
        return stacks.size();
    }

    /** The live stack, not a copy. */
    @Override
    public ItemStack getStackInSlot(int slot) {
        validateSlotIndex(slot);
        return stacks.get(slot);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        validateSlotIndex(slot);
        stacks.set(slot, stack);
        onContentsChanged(slot);
    }

    /** Inserts into an empty slot only (stacks are not merged). */
    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        validateSlotIndex(slot);
        // For an occupied slot this stub gives back the whole stack unchanged, while Forge merges
        // it into a matching stack.
        if (!isItemValid(slot, stack) || !stacks.get(slot).m_41619_()) return stack;
        // Capped by getSlotLimit alone, while Forge also caps at the item's max stack size, so
        // here 64 of a 16-stack item fit.
        int n = Math.min(stack.m_41613_(), getSlotLimit(slot));
        ItemStack rest = stack.m_41777_();
        rest.m_41774_(n);
        if (!simulate) {
            ItemStack put = stack.m_41777_();
            put.m_41774_(stack.m_41613_() - n);
            stacks.set(slot, put);
            onContentsChanged(slot);
        }
        return rest.m_41619_() ? ItemStack.f_41583_ : rest;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount <= 0) return ItemStack.f_41583_;
        validateSlotIndex(slot);
        ItemStack existing = stacks.get(slot);
        if (existing.m_41619_()) return ItemStack.f_41583_;
        // Unlike Forge, the amount is not also capped at the item's max stack size.
        int n = Math.min(amount, existing.m_41613_());
        ItemStack out = existing.m_41777_();
        out.m_41774_(existing.m_41613_() - n);
        if (!simulate) {
            // Shrinks the live stack in place, so a stack got earlier from getStackInSlot changes
            // too; Forge puts a fresh copy holding the remainder in the slot.
            existing.m_41774_(n);
            if (existing.m_41619_()) stacks.set(slot, ItemStack.f_41583_);
            onContentsChanged(slot);
        }
        return out;
    }

    @Override
    public int getSlotLimit(int slot) {
        return 64;
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return true;
    }

    @Override
    public CompoundTag serializeNBT() {
        ListTag items = new ListTag();
        for (int i = 0; i < stacks.size(); i++) {
            if (stacks.get(i).m_41619_()) continue;
            CompoundTag item = stacks.get(i).hostSave();
            item.m_128405_("Slot", i);
            items.add(item);
        }
        CompoundTag nbt = new CompoundTag();
        nbt.m_128365_("Items", items);
        nbt.m_128405_("Size", stacks.size());
        return nbt;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        setSize(nbt.m_128441_("Size") ? nbt.m_128451_("Size") : stacks.size());
        ListTag items = nbt.m_128437_("Items", 10);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag item = items.m_128728_(i);
            int slot = item.m_128451_("Slot");
            if (slot >= 0 && slot < stacks.size()) stacks.set(slot, ItemStack.hostOf(item));
        }
        onLoad();
    }

    protected void validateSlotIndex(int slot) {
        if (slot < 0 || slot >= stacks.size())
            throw new RuntimeException("Slot " + slot + " not in valid range - [0," + stacks.size() + ")");
    }

    protected void onLoad() {
    }

    protected void onContentsChanged(int slot) {
    }
}
