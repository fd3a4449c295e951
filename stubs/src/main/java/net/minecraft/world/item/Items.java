// Host stand-in for the Minecraft API: the built-in items the host and mod use.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item f_41852_ = Item.hostVanilla("air", new Item(new Item.Properties()));
    public static final Item f_42201_ = Item.hostVanilla("packed_ice", new BlockItem(Blocks.f_50354_, new Item.Properties()));
    public static final Item f_42455_ = Item.hostVanilla("milk_bucket", new Item(new Item.Properties().m_41487_(1)));

    static void hostInit() { }
}
