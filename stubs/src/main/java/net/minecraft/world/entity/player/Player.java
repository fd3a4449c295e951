// Host stand-in for the Minecraft API: a player (profile, inventory, food, cooldowns, game mode flags, op level).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final FoodData foodData = new FoodData();
    public int hostPermissionLevel;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        if (profile.getId() != null) hostSetUUID(profile.getId());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        inventory.hostTick();
        if (m_6084_() && !m_5833_() && m_9236_() != null) {
            // Inflates the box by 1 on every axis, where the real player reaches only 0.5 up and
            // down.
            for (Entity e : new ArrayList<>(m_9236_().m_45933_(this, m_20191_().m_82400_(1.0)))) {
                if (!e.m_213877_()) e.m_6123_(this);
            }
        }
        if (!m_9236_().f_46443_) foodData.hostTick(this);
        cooldowns.hostTick();
    }

    public void m_5661_(Component message, boolean actionBar) { }
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) { }
    public abstract boolean m_7500_();
    @Override public abstract boolean m_5833_();
    /**
     * Creative and spectator players ignore every source here, while the real player still takes
     * damage that bypasses invulnerability, such as falling out of the world.
     */
    @Override protected boolean hostIgnores(DamageSource source) { return super.hostIgnores(source) || m_7500_() || m_5833_(); }
    @Override public boolean m_20310_(int level) { return hostPermissionLevel >= level; }
    @Override public Component m_7755_() { return Component.m_237113_(profile.getName()); }
    /** The display name as the game computes it: PlayerEvent.NameFormat posted with the plain name. */
    public Component hostDisplayName() {
        PlayerEvent.NameFormat event = new PlayerEvent.NameFormat(this, m_7755_());
        MinecraftForge.EVENT_BUS.post(event);
        return event.getDisplayname();
    }
    /**
     * Fixed in this stub, whereas the real eye height follows the pose and is lower when
     * crouching, swimming or sleeping.
     */
    @Override public float m_20192_() { return 1.62F; }
    @Override protected int hostPortalDelay() { return 10; }
    /** A dead player stays (health 0) until the server respawns it. */
    @Override protected void hostDie(DamageSource source) { }

    public Inventory m_150109_() { return inventory; }
    public ItemCooldowns m_36335_() { return cooldowns; }
    public GameProfile m_36316_() { return profile; }
    public FoodData m_36324_() { return foodData; }
    public boolean hostCanEat(boolean alwaysEat) { return m_7500_() || alwaysEat || foodData.m_38702_() < 20; }

    @Override public ItemStack m_21120_(InteractionHand hand) { return inventory.hostGetItem(hand == InteractionHand.MAIN_HAND ? inventory.hostSelected : Inventory.OFFHAND); }
    @Override public void m_21008_(InteractionHand hand, ItemStack stack) { inventory.m_6836_(hand == InteractionHand.MAIN_HAND ? inventory.hostSelected : Inventory.OFFHAND, stack); }

    /** Right click with the item in that hand (not on a block): Item.m_7203_, whose result stack replaces the held one. */
    public InteractionResultHolder<ItemStack> hostUseItem(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (m_5833_() || stack.m_41619_() || cooldowns.hostIsOnCooldown(stack.m_41720_())) return InteractionResultHolder.hostPass(stack);
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(m_9236_(), this, hand);
        ItemStack out = result.hostObject();
        if (out != stack || out.m_41619_()) m_21008_(hand, out.m_41619_() ? ItemStack.f_41583_ : out);
        return result;
    }

    @Override
    public ItemStack hostEat(Level level, ItemStack stack) {
        if (stack.m_41720_().hostFood() != null) foodData.hostEat(stack.m_41720_().hostFood());
        return super.hostEat(level, stack);
    }

    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        // Spawns the item at rest with no pickup delay or throw motion, unlike the real method.
        ItemEntity e = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + m_20192_() - 0.3, m_20189_(), stack);
        if (includeThrowerName) e.hostThrower = m_20148_();
        m_9236_().m_7967_(e);
        return e;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.hostSave());
        tag.m_128405_("SelectedItemSlot", inventory.hostSelected);
        tag.m_128365_("Food", foodData.hostSave());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        inventory.hostLoad(tag.m_128437_("Inventory", 10));
        inventory.hostSelected = tag.m_128451_("SelectedItemSlot");
        foodData.hostLoad(tag.m_128469_("Food"));
    }
}
