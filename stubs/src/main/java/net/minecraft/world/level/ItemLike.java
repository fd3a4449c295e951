// Host stand-in for the Minecraft API: something that has an item form (Item, Block).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item m_5456_();
}
