// Host stand-in for the Minecraft API: the item form of a block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
        block.hostSetItem(this);
    }

    public Block hostBlock() { return block; }
}
