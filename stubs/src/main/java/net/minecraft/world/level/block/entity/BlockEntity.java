// Host stand-in for the Minecraft API: data and logic attached to one block position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class BlockEntity extends CapabilityProvider<BlockEntity> {
    private final BlockEntityType<?> type;
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    private BlockState blockState;
    private boolean removed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(BlockEntity.class);
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
        gatherCapabilities();
    }

    public Level m_58904_() { return f_58857_; }

    public BlockPos m_58899_() { return f_58858_; }

    public BlockState m_58900_() { return blockState; }

    /**
     * Does nothing here; in Minecraft it marks the chunk as needing a save and updates
     * neighbouring comparators.
     */
    public void m_6596_() { }

    protected void m_183515_(CompoundTag tag) { }

    public void m_142466_(CompoundTag tag) {
        if (tag.m_128441_("ForgeCaps")) hostDeserializeCaps(tag.m_128469_("ForgeCaps"));
    }

    public final CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        CompoundTag caps = hostSerializeCaps();
        if (!caps.m_128456_()) tag.m_128365_("ForgeCaps", caps);
        return tag;
    }

    public CompoundTag m_5995_() { return new CompoundTag(); }

    public Packet<ClientGamePacketListener> m_58483_() { return null; }

    public void m_7651_() {
        removed = true;
        invalidateCaps();
    }

    public void onLoad() { }


    public BlockEntityType<?> hostType() { return type; }

    public boolean hostIsRemoved() { return removed; }

    /** setLevel: joins a level (before onLoad); also revives a removed block entity. */
    public void m_142339_(Level level) {
        // Minecraft's setLevel only stores the level; there clearing the removed flag is left to
        // clearRemoved.
        this.f_58857_ = level;
        this.removed = false;
    }

    public void hostSetLevel(Level level) { m_142339_(level); }

    /** Same-block state change: updates the cached state. */
    public void hostSetBlockState(BlockState state) { this.blockState = state; }

    /** "id" (registry key when known) + x, y, z + saveWithoutMetadata. */
    public CompoundTag hostSaveFull() {
        CompoundTag tag = m_187482_();
        ResourceLocation id = ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(type);
        if (id != null) tag.m_128359_("id", id.toString());
        tag.m_128405_("x", f_58858_.m_123341_());
        tag.m_128405_("y", f_58858_.m_123342_());
        tag.m_128405_("z", f_58858_.m_123343_());
        return tag;
    }
}
