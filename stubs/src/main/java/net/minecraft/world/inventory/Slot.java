// Host stand-in for the Minecraft API: one menu slot over a container slot.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container hostContainer;
    public final int hostSlot, hostX, hostY;
    /** Index in the menu, set by addSlot. */
    public int hostIndex;

    public Slot(Container container, int slot, int x, int y) {
        this.hostContainer = container; this.hostSlot = slot; this.hostX = x; this.hostY = y;
    }

    public ItemStack m_7993_() { return hostContainer.hostGetItem(hostSlot); }
    public void hostSet(ItemStack stack) { hostContainer.m_6836_(hostSlot, stack); }
    public boolean hostMayPlace(ItemStack stack) { return true; }
}
