// Host stand-in for the Minecraft API: a dropped item stack lying in the world.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack stack = ItemStack.f_41583_;
    /** Player that threw it, when recorded. */
    public UUID hostThrower;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        this.stack = stack;
    }

    public ItemStack hostItem() { return stack; }

    @Override protected void m_8097_() { }
    @Override public Packet<ClientGamePacketListener> m_5654_() { return null; }
    @Override protected void m_7380_(CompoundTag tag) { tag.m_128365_("Item", stack.hostSave()); }
    @Override protected void m_7378_(CompoundTag tag) { stack = ItemStack.hostOf(tag.m_128469_("Item")); }

    @Override
    public void m_8119_() {
        // Unlike the real item entity, this tick has no motion, merging, pickup delay or despawn
        // age, and only an empty stack removes it.
        super.m_8119_();
        if (stack.m_41619_()) m_146870_();
    }
}
