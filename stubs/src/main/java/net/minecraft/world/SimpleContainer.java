// Host stand-in for the Minecraft API: a fixed-size list of item stacks.
package net.minecraft.world;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) { items = new ItemStack[size]; Arrays.fill(items, ItemStack.f_41583_); }

    /**
     * Null becomes empty, unlike Minecraft; no size cap or change notice.
     */
    @Override public void m_6836_(int slot, ItemStack stack) { items[slot] = stack == null ? ItemStack.f_41583_ : stack; }
    @Override public int hostSize() { return items.length; }
    @Override public ItemStack hostGetItem(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_; }
}
