// Host stand-in for the Minecraft API: an item type with its properties and use hooks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import org.jetbrains.annotations.Nullable;

public class Item implements ItemLike {
    private static final Map<String, Item> VANILLA = new HashMap<>();

    private final int maxStack, maxDamage;
    private final Rarity rarity;
    private final boolean fireResistant;
    private final FoodProperties food;
    String vanillaId;

    public Item(Properties p) {
        this.maxStack = p.maxStack; this.maxDamage = p.maxDamage; this.rarity = p.rarity;
        this.fireResistant = p.fireResistant; this.food = p.food;
    }

    @Override public Item m_5456_() { return this; }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (food == null) return InteractionResultHolder.hostPass(stack);
        if (!player.hostCanEat(food.hostAlwaysEat())) return InteractionResultHolder.m_19100_(stack);
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    public void m_6883_(ItemStack stack, Level level, Entity holder, int slot, boolean selected) { }
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) { }
    /**
     * Minecraft gives fast foods 16 ticks; this stub has no fast-food flag, so every food takes
     * 32.
     */
    public int m_8105_(ItemStack stack) { return food != null ? 32 : 0; }
    public UseAnim m_6164_(ItemStack stack) { return food != null ? UseAnim.EAT : UseAnim.NONE; }
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingTicks) { }
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) { return food != null ? entity.hostEat(level, stack) : stack; }
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) { }

    public FoodProperties hostFood() { return food; }
    public int hostMaxStackSize() { return maxStack; }
    public int hostMaxDamage() { return maxDamage; }
    public Rarity hostRarity() { return rarity; }

    /** Registry id "ns:path" (vanilla id for the built-in items), or null. */
    public String hostId() {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(this);
        return key != null ? key.toString() : vanillaId;
    }

    /** Translation-free name: the registry path. */
    public String hostName() {
        String id = hostId();
        return id != null ? id.substring(id.indexOf(':') + 1) : getClass().getSimpleName();
    }

    public static Item hostById(String id) {
        Items.hostInit();
        Item item = VANILLA.get(id);
        ResourceLocation rl = item == null ? ResourceLocation.m_135820_(id) : null;
        return rl != null ? ForgeRegistries.ITEMS.getValue(rl) : item;
    }

    static <T extends Item> T hostVanilla(String id, T item) {
        item.vanillaId = "minecraft:" + id;
        VANILLA.put(item.vanillaId, item);
        return item;
    }

    public static class Properties {
        int maxStack = 64, maxDamage;
        Rarity rarity = Rarity.COMMON;
        boolean fireResistant;
        FoodProperties food;

        public Properties() { }
        /**
         * Minecraft throws if durability was already set, since a damageable item can't stack;
         * this stub silently overwrites the stack size.
         */
        public Properties m_41487_(int max) { maxStack = max; return this; }
        public Properties m_41503_(int durability) { maxDamage = durability; maxStack = 1; return this; }
        public Properties m_41497_(Rarity r) { rarity = r; return this; }
        public Properties m_41486_() { fireResistant = true; return this; }
        public Properties m_41489_(FoodProperties f) { food = f; return this; }
    }
}
