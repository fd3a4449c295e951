// Host stand-in for the Minecraft API: an inventory of item slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    void m_6836_(int slot, ItemStack stack);
    int hostSize();
    ItemStack hostGetItem(int slot);
}
