// Host stand-in for the Forge API: the Forge registries the mod uses.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Holds only six of Forge's registries; others, such as SOUND_EVENTS, are absent.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = reg("block");
    public static final IForgeRegistry<Item> ITEMS = reg("item");
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = reg("block_entity_type");
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = reg("menu");
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = reg("mob_effect");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = reg("entity_type");

    private static <V> IForgeRegistry<V> reg(String name) {
        return ForgeRegistry.hostGet(new ResourceLocation("minecraft", name));
    }
}
