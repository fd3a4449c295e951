// Host stand-in for the Minecraft API: an open container's slots and synced data (server and client copies).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Unlike Minecraft, which keeps last-sent stacks and data and syncs through packets, this stub
 * keeps none and copies straight into a client menu object in hostBroadcastData.
 */
public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    private final int containerId;
    private final List<Slot> slots = new ArrayList<>();
    private final List<ContainerData> data = new ArrayList<>();

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) { this.menuType = menuType; this.containerId = containerId; }

    protected Slot m_38897_(Slot slot) { slot.hostIndex = slots.size(); slots.add(slot); return slot; }
    protected void m_38884_(ContainerData d) { data.add(d); }
    public Slot m_38853_(int index) { return slots.get(index); }

    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.hostEvaluate((level, pos) -> level.m_8055_(pos).m_60713_(block) && hostNear(player, pos)).orElse(true);
    }

    private static boolean hostNear(Player p, BlockPos pos) {
        return p.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0;
    }

    public abstract ItemStack m_7648_(Player player, int index);
    public abstract boolean m_6875_(Player player);

    public MenuType<?> hostType() { return menuType; }
    public List<Slot> hostSlots() { return slots; }

    /** Copies changed slot stacks and every data value (as 16-bit shorts like the data packet) to the client menu. */
    public void hostBroadcastData(AbstractContainerMenu client) {
        for (int i = 0; i < slots.size() && i < client.slots.size(); i++) {
            ItemStack s = slots.get(i).m_7993_(), c = client.slots.get(i).m_7993_();
            if (s.m_41613_() != c.m_41613_() || !ItemStack.hostSameItemSameTags(s, c)) client.slots.get(i).hostSet(s.m_41777_());
        }
        for (int d = 0; d < data.size() && d < client.data.size(); d++) {
            ContainerData from = data.get(d), to = client.data.get(d);
            for (int i = 0; i < Math.min(from.m_6499_(), to.m_6499_()); i++) to.m_8050_(i, (short) from.m_6413_(i));
        }
    }
}
