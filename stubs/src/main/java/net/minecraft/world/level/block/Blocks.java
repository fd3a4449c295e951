// Host stand-in for the Minecraft API: the vanilla blocks the mod names.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    public static final Block f_50016_ = host("air");
    /** Host field: stone, the ground of flat levels. */
    public static final Block hostStone = host("stone");
    public static final Block f_50752_ = host("bedrock");
    public static final Block f_50450_ = host("magma_block");
    public static final Block f_50354_ = host("packed_ice");
    public static final Block f_50493_ = host("dirt");
    public static final Block f_50721_ = host("netherite_block");

    private static Block host(String name) {
        Block b = new Block(BlockBehaviour.Properties.m_284310_());
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", name), b);
        return b;
    }

    /** Forces the vanilla blocks to exist (and be registered). */
    public static void hostInit() { }
}
