// Host stand-in for the Minecraft API: an entity with health, effects, hands and item use.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes = new AttributeMap();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health = 20.0F;
    private ItemStack mainHand = ItemStack.f_41583_, offHand = ItemStack.f_41583_;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Registers no synced data in this stub, unlike the real entity, which defines its health and
     * other tracked values here.
     */
    @Override protected void m_8097_() { }
    /**
     * Gives null in this stub, where the real method builds a spawn packet for the entity.
     */
    @Override public Packet<ClientGamePacketListener> m_5654_() { return null; }
    @Override public boolean m_6094_() { return m_6084_() && !m_5833_(); }
    @Override public boolean m_6084_() { return super.m_6084_() && health > 0; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        for (MobEffectInstance inst : new ArrayList<>(effects.values())) {
            if (effects.get(inst.hostEffect()) != inst || inst.hostTick()) continue;
            effects.remove(inst.hostEffect());
            hostEffectRemoved(inst);
        }
        hostTickUse();
    }

    // health
    public float m_21223_() { return health; }
    public float m_21233_() { return (float) attributes.hostValue(Attributes.f_22276_); }
    public void m_21153_(float h) { health = Math.max(0.0F, Math.min(h, m_21233_())); }

    public boolean m_5634_(float amount) {
        LivingHealEvent ev = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(ev)) return false;
        amount = ev.getAmount();
        if (amount <= 0 || health <= 0) return false;
        m_21153_(health + amount);
        return true;
    }

    protected boolean hostIgnores(DamageSource source) { return hostInvulnerable(); }

    /**
     * This stub takes the event amount straight off health, with no hurt cooldown, armour or
     * effect reduction and no death event, all of which the real method applies.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (hostIgnores(source) || m_9236_().f_46443_ || m_213877_() || health <= 0) return false;
        LivingHurtEvent ev = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(ev)) return true;
        amount = ev.getAmount();
        if (amount <= 0) return true;
        m_21153_(health - amount);
        if (health <= 0) hostDie(source);
        return true;
    }

    /**
     * Sets health to zero directly, where the real method deals out-of-world damage through the
     * usual damage path.
     */
    @Override public void m_6074_() { m_21153_(0); hostDie(null); }

    /** Death: other living entities leave the level; players stay dead until the server respawns them. */
    protected void hostDie(DamageSource source) { m_146870_(); }

    /**
     * Ignores knockback resistance and posts no knockback event, both of which the real method
     * applies.
     */
    public void m_147240_(double strength, double x, double z) {
        if (strength <= 0) return;
        Vec3 v = m_20184_();
        Vec3 n = new Vec3(x, 0, z).m_82541_().m_82490_(strength);
        m_20334_(v.f_82479_ / 2 - n.f_82479_, hostOnGround() ? Math.min(0.4, v.f_82480_ / 2 + strength) : v.f_82480_, v.f_82481_ / 2 - n.f_82481_);
    }

    // effects
    public boolean m_7292_(MobEffectInstance inst) {
        // No effect events are posted here, unlike Forge, which lets listeners block or observe an
        // effect being added.
        MobEffectInstance old = effects.get(inst.hostEffect());
        if (old == null) {
            effects.put(inst.hostEffect(), inst);
            hostEffectAdded(inst);
            return true;
        }
        if (!old.hostUpdate(inst)) return false;
        if (!m_9236_().f_46443_) {
            old.hostEffect().m_6386_(this, attributes, old.hostAmplifier());
            hostEffectAdded(old);
        }
        return true;
    }

    private void hostEffectAdded(MobEffectInstance inst) {
        if (m_9236_() == null || m_9236_().f_46443_) return;
        inst.hostEffect().hostAddAttributeModifiers(this, attributes, inst.hostAmplifier());
        if (health > m_21233_()) health = m_21233_();
    }

    private void hostEffectRemoved(MobEffectInstance inst) {
        if (!m_9236_().f_46443_) inst.hostEffect().m_6386_(this, attributes, inst.hostAmplifier());
    }

    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }
    public MobEffectInstance hostEffect(MobEffect effect) { return effects.get(effect); }
    public Collection<MobEffectInstance> m_21220_() { return effects.values(); }

    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance inst = effects.remove(effect);
        if (inst == null) return false;
        hostEffectRemoved(inst);
        return true;
    }

    // hands and item use
    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }
    public ItemStack m_21120_(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? mainHand : offHand; }
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack; else offHand = stack;
    }
    public void m_21190_(InteractionHand hand) { }

    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        int duration = stack.m_41619_() ? 0 : stack.m_41720_().m_8105_(stack);
        if (duration <= 0 || hostIsUsingItem()) return;
        useItem = stack;
        useRemaining = duration;
        usedHand = hand;
    }

    public InteractionHand m_7655_() { return usedHand; }
    public boolean hostIsUsingItem() { return !useItem.m_41619_(); }
    public ItemStack hostUseItem() { return useItem; }
    public void hostStopUsing() { useItem = ItemStack.f_41583_; useRemaining = 0; }

    /** Releases the use key early: Item.m_5551_ with the ticks left, then stops. */
    public void hostReleaseUsing() {
        if (!useItem.m_41619_()) useItem.m_41720_().m_5551_(useItem, m_9236_(), this, useRemaining);
        hostStopUsing();
    }

    private void hostTickUse() {
        if (useItem.m_41619_()) return;
        ItemStack held = m_21120_(usedHand);
        if (held.m_41720_() != useItem.m_41720_() || held.m_41619_()) { hostStopUsing(); return; }
        useItem = held;
        if (useRemaining > 0) held.m_41720_().m_5929_(m_9236_(), this, held, useRemaining);
        if (--useRemaining == 0 && !m_9236_().f_46443_) {
            ItemStack result = held.m_41720_().m_5922_(held, m_9236_(), this);
            if (result != held) m_21008_(usedHand, result);
            hostStopUsing();
        }
    }

    /** Eating: the food's effects (server, by probability), then one item is used up outside creative. */
    public ItemStack hostEat(Level level, ItemStack stack) {
        FoodProperties food = stack.m_41720_().hostFood();
        if (food == null) return stack;
        if (!level.f_46443_) {
            for (FoodProperties.HostEffect e : food.hostEffects()) {
                if (e.effect() != null && level.f_46441_.m_188500_() < e.probability()) m_7292_(e.effect().get());
            }
        }
        if (!(this instanceof Player p && p.m_7500_())) stack.m_41774_(1);
        return stack;
    }

    // saving
    @Override
    protected void m_7380_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (MobEffectInstance inst : effects.values()) list.add(inst.hostSave());
        tag.m_128365_("ActiveEffects", list);
        tag.m_128350_("Health", health);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        effects.clear();
        for (Tag t : tag.m_128437_("ActiveEffects", 10)) {
            MobEffectInstance inst = MobEffectInstance.hostLoad((CompoundTag) t);
            if (inst != null) { effects.put(inst.hostEffect(), inst); hostEffectAdded(inst); }
        }
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
    }
}
