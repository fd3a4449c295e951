// Host stand-in for the Minecraft API: a status effect type with its attribute modifiers.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Attribute, AttributeModifier> modifiers = new LinkedHashMap<>();
    String hostVanillaId;

    protected MobEffect(MobEffectCategory category, int color) { this.category = category; this.color = color; }

    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation op) {
        // The modifier is always named "effect", where Minecraft names it after the effect's
        // description id.
        modifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), "effect", amount, op));
        return this;
    }

    public boolean m_6584_(int duration, int amplifier) { return false; }

    public void m_6386_(LivingEntity entity, AttributeMap map, int amplifier) {
        modifiers.forEach((a, m) -> map.hostRemoveModifier(a, m.hostId()));
    }

    /** Applies this effect's modifiers, scaled by amplifier + 1. */
    public void hostAddAttributeModifiers(LivingEntity entity, AttributeMap map, int amplifier) {
        modifiers.forEach((a, m) -> {
            map.hostRemoveModifier(a, m.hostId());
            map.hostAddModifier(a, new AttributeModifier(m.hostId(), m.hostName(), m.hostAmount() * (amplifier + 1), m.hostOperation()));
        });
    }

    public List<ItemStack> getCurativeItems() {
        List<ItemStack> list = new ArrayList<>();
        list.add(new ItemStack(Items.f_42455_));
        return list;
    }

    public MobEffectCategory hostCategory() { return category; }
    public int hostColor() { return color; }

    /** Registry id ("ns:path"), or the vanilla id for the built-in effects. */
    public String hostId() {
        // MobEffects here does not register its built-in effects with Forge, unlike Minecraft, so
        // for them the id comes from hostVanillaId.
        ResourceLocation key = ForgeRegistries.MOB_EFFECTS.getKey(this);
        return key != null ? key.toString() : hostVanillaId;
    }

    public static MobEffect hostById(String id) {
        MobEffect e = MobEffects.hostVanilla(id);
        if (e != null) return e;
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        return rl == null ? null : ForgeRegistries.MOB_EFFECTS.getValue(rl);
    }
}
