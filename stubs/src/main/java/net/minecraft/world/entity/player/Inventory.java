// Host stand-in for the Minecraft API: a player's inventory (36 main slots, 4 armour, offhand at 40).
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.Nameable;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container, Nameable {
    public static final int MAIN = 36, OFFHAND = 40, SIZE = 41;
    public final Player f_35978_;
    private final ItemStack[] items = new ItemStack[SIZE];
    /** Hotbar slot of the main hand (0-8). */
    public int hostSelected;

    public Inventory(Player player) { this.f_35978_ = player; Arrays.fill(items, ItemStack.f_41583_); }

    @Override public int hostSize() { return SIZE; }
    @Override public ItemStack hostGetItem(int slot) { return slot >= 0 && slot < SIZE ? items[slot] : ItemStack.f_41583_; }
    @Override public void m_6836_(int slot, ItemStack stack) { items[slot] = stack == null ? ItemStack.f_41583_ : stack; }
    @Override public Component m_7755_() { return Component.m_237115_("container.inventory"); }

    /** Merges into matching stacks (selected, offhand, then 0-35), then fills free main slots; the stack passed is shrunk by what went in. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int[] order = new int[MAIN + 2];
        order[0] = hostSelected; order[1] = OFFHAND;
        for (int i = 0; i < MAIN; i++) order[i + 2] = i;
        for (int slot : order) {
            ItemStack s = items[slot];
            if (stack.m_41619_()) break;
            if (s.m_41619_() || !ItemStack.hostSameItemSameTags(s, stack)) continue;
            int move = Math.min(stack.m_41613_(), s.hostMaxStackSize() - s.m_41613_());
            if (move > 0) { s.hostSetCount(s.m_41613_() + move); stack.m_41774_(move); }
        }
        for (int slot = 0; slot < MAIN && !stack.m_41619_(); slot++) {
            if (!items[slot].m_41619_()) continue;
            int move = Math.min(stack.m_41613_(), stack.hostMaxStackSize());
            ItemStack put = stack.m_41777_();
            put.hostSetCount(move);
            items[slot] = put;
            stack.m_41774_(move);
        }
        if (f_35978_ != null && f_35978_.m_7500_()) stack.hostSetCount(0);
        return stack.m_41619_();
    }

    void hostTick() {
        for (int i = 0; i < SIZE; i++) {
            ItemStack s = items[i];
            // Armour slots pass 0-3 and the offhand passes 4 here, whereas the real inventory
            // numbers each compartment from zero, so its offhand passes 0.
            if (!s.m_41619_()) s.m_41720_().m_6883_(s, f_35978_.m_9236_(), f_35978_, i < MAIN ? i : i - MAIN, i == hostSelected);
        }
    }

    public ListTag hostSave() {
        ListTag list = new ListTag();
        for (int i = 0; i < SIZE; i++) {
            if (items[i].m_41619_()) continue;
            CompoundTag t = items[i].hostSave();
            // Stores the raw index 0-40 as an int here, while the real inventory writes a byte,
            // with armour at 100-103 and the offhand at 150.
            t.m_128405_("Slot", i);
            list.add(t);
        }
        return list;
    }

    public void hostLoad(ListTag list) {
        Arrays.fill(items, ItemStack.f_41583_);
        for (Tag t : list) {
            CompoundTag c = (CompoundTag) t;
            int slot = c.m_128451_("Slot");
            if (slot >= 0 && slot < SIZE) items[slot] = ItemStack.hostOf(c);
        }
    }
}
