// Host stand-in for the Minecraft API: a live, mutable stack of an item with count and tag.
package net.minecraft.world.item;

import java.util.Objects;
import java.util.function.Consumer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike like) { this(like, 1); }

    public ItemStack(ItemLike like, int count) {
        if (like instanceof Block) Items.hostInit();
        this.item = like == null ? null : like.m_5456_();
        this.count = count;
    }

    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void hostSetCount(int count) { this.count = count; }
    public void m_41774_(int n) { count -= n; }
    public int hostMaxStackSize() { return m_41619_() ? 64 : item.hostMaxStackSize(); }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); }
    public CompoundTag m_41783_() { return tag; }
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }

    public static boolean hostSameItemSameTags(ItemStack a, ItemStack b) {
        if (a.m_41720_() != b.m_41720_()) return false;
        CompoundTag ta = a.m_41782_() ? a.tag : null, tb = b.m_41782_() ? b.tag : null;
        return Objects.equals(ta, tb);
    }

    // damage (kept in the tag as "Damage")
    public int hostDamage() { return tag == null ? 0 : tag.m_128451_("Damage"); }
    public int hostMaxDamage() { return m_41619_() ? 0 : item.hostMaxDamage(); }

    /**
     * Unlike Minecraft, Unbreaking never spares a point of damage here and no broken-item
     * statistic is awarded.
     */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBreak) {
        if (hostMaxDamage() <= 0 || entity.m_9236_().f_46443_ || entity instanceof Player p && p.m_7500_()) return;
        int damage = hostDamage() + amount;
        m_41784_().m_128405_("Damage", damage);
        if (damage >= hostMaxDamage()) {
            onBreak.accept(entity);
            m_41774_(1);
            tag.m_128405_("Damage", 0);
        }
    }

    /**
     * Minecraft raises an enchanted stack's rarity (common or uncommon to rare, rare to epic);
     * here the item's rarity is returned unchanged.
     */
    public Rarity m_41791_() { return m_41619_() ? Rarity.COMMON : item.hostRarity(); }

    /**
     * Minecraft brackets the translated or custom hover name; this stub brackets the registry
     * path, so a custom name never shows.
     */
    public Component m_41611_() {
        MutableComponent name = Component.m_237113_("[" + m_41720_().hostName() + "]");
        if (m_41619_()) return name;
        return name.m_130940_(m_41791_().f_43022_)
                .m_130938_(s -> s.m_131144_(new HoverEvent(HoverEvent.Action.f_130832_, new HoverEvent.ItemStackInfo(this))));
    }

    // saving: {id, Count, tag}; the id comes from the item registry
    public CompoundTag hostSave() {
        CompoundTag t = new CompoundTag();
        String id = m_41619_() ? null : item.hostId();
        t.m_128359_("id", id == null ? "minecraft:air" : id);
        t.m_128405_("Count", m_41613_());
        if (tag != null) t.m_128365_("tag", tag.m_6426_());
        return t;
    }

    public static ItemStack hostOf(CompoundTag t) {
        Item item = Item.hostById(t.m_128461_("id"));
        if (item == null || t.m_128451_("Count") <= 0) return f_41583_;
        ItemStack stack = new ItemStack(item, t.m_128451_("Count"));
        if (t.m_128441_("tag")) stack.tag = t.m_128469_("tag").m_6426_();
        return stack;
    }

    @Override public String toString() { return m_41613_() + " " + m_41720_().hostName(); }
}
