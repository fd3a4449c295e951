// Host stand-in for the Minecraft API: a block type with its block states.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;
    private Item item;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        f_49792_ = builder.hostCreate(BlockState::new);
        m_49959_(f_49792_.m_61090_());
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { }

    protected final void m_49959_(BlockState state) { defaultState = state; }

    public final BlockState m_49966_() { return defaultState; }

    /**
     * Always 0 in this stub, whereas Minecraft returns the state's numeric id from its block-state
     * registry.
     */
    public static int m_49956_(BlockState state) { return 0; }

    public BlockState m_5573_(BlockPlaceContext context) { return m_49966_(); }

    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) { }

    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) { }

    /**
     * Null until hostSetItem runs, whereas Minecraft gives air for a block with no item form.
     */
    @Override
    public Item m_5456_() { return item; }

    /** Called by BlockItem's constructor: the item form of this block. */
    public void hostSetItem(Item item) { this.item = item; }

    public StateDefinition<Block, BlockState> hostStateDefinition() { return f_49792_; }

    /** Registry name (vanilla host blocks are registered as "minecraft:..."), or null. */
    public ResourceLocation hostKey() { return ForgeRegistries.BLOCKS.getKey(this); }

    /** The registered block with that name, or null. */
    public static Block hostByKey(String key) {
        Blocks.hostInit();
        ResourceLocation k = ResourceLocation.m_135820_(key);
        return k == null ? null : ForgeRegistries.BLOCKS.getValue(k);
    }

    @Override
    public String toString() { ResourceLocation k = hostKey(); return "Block{" + (k == null ? "?" : k) + "}"; }
}
