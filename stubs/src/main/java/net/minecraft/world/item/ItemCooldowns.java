// Host stand-in for the Minecraft API: per-item use cooldowns of a player.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> ends = new HashMap<>();
    private int tick;

    public void m_41524_(Item item, int ticks) { ends.put(item, tick + ticks); }
    public boolean hostIsOnCooldown(Item item) { return ends.containsKey(item); }
    public int hostRemaining(Item item) { return ends.containsKey(item) ? ends.get(item) - tick : 0; }

    public void hostTick() {
        tick++;
        ends.values().removeIf(end -> end <= tick);
    }
}
