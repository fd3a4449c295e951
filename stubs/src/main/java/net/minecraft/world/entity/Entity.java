// Host stand-in for the Minecraft API: the base of every entity (position, motion, tags, saved data, capabilities).
package net.minecraft.world.entity;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Nameable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public abstract class Entity extends CapabilityProvider<Entity> implements Nameable, CommandSource {
    private static int nextId;

    private final EntityType<?> type;
    private Level level;
    private final int id = ++nextId;
    private UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData f_19804_;
    public int f_19797_;
    public float f_19789_;
    public boolean f_19811_;
    public boolean f_19864_;
    public double f_19854_, f_19855_, f_19856_;
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 motion = new Vec3(0, 0, 0);
    private final Set<String> tags = new LinkedHashSet<>();
    private CompoundTag persistentData = new CompoundTag();
    private boolean removed, invulnerable, customNameVisible;
    private Component customName;
    private int portalCooldown, fireTicks, sharedFlags;

    public Entity(EntityType<?> type, Level level) {
        super(Entity.class);
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.gatherCapabilities();
    }

    protected abstract void m_8097_();
    protected abstract void m_7378_(CompoundTag tag);
    protected abstract void m_7380_(CompoundTag tag);
    public abstract Packet<ClientGamePacketListener> m_5654_();

    /**
     * Only the previous position, tick count, portal cooldown and fire timer move; fire deals no
     * damage here, and none of Minecraft's water, lava or portal handling runs.
     */
    public void m_8119_() {
        f_19854_ = x; f_19855_ = y; f_19856_ = z;
        f_19797_++;
        if (portalCooldown > 0) portalCooldown--;
        if (fireTicks > 0) fireTicks--;
    }

    public boolean m_6094_() { return false; }
    public void m_7334_(Entity other) { }
    public boolean m_6087_() { return false; }
    public void m_6123_(Player player) { }
    @Override public void m_213846_(Component message) { }

    // position and rotation
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public ChunkPos m_146902_() { return new ChunkPos(m_20183_()); }
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); f_19854_ = x; f_19855_ = y; f_19856_ = z; }
    public AABB m_20191_() {
        double w = type.hostWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + type.hostHeight(), z + w);
    }
    public float m_20206_() { return type.hostHeight(); }
    public float m_20192_() { return type.hostHeight() * 0.85F; }
    public Vec3 m_20299_(float partial) {
        return new Vec3(f_19854_ + (x - f_19854_) * partial, f_19855_ + (y - f_19855_) * partial + m_20192_(), f_19856_ + (z - f_19856_) * partial);
    }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void hostSetRot(float yRot, float xRot) { this.yRot = yRot; this.xRot = xRot; }
    /**
     * partial is ignored and the current rotation is used, where Minecraft interpolates from the
     * previous tick's rotation unless partial is 1.
     */
    public Vec3 m_20252_(float partial) {
        double p = Math.toRadians(xRot), yw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yw) * Math.cos(p), -Math.sin(p), Math.cos(yw) * Math.cos(p));
    }
    public Vec3 m_20154_() { return m_20252_(1.0F); }
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }
    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }
    public boolean hostOnGround() {
        return level != null && !level.m_8055_(BlockPos.m_274561_(x, y - 1.0E-3, z)).m_60795_();
    }

    // motion
    public Vec3 m_20184_() { return motion; }
    public void m_20256_(Vec3 v) { motion = v; }
    public void m_20334_(double dx, double dy, double dz) { motion = new Vec3(dx, dy, dz); }
    /**
     * Empty here, so the flag is neither kept nor read; Minecraft stores it in the entity's
     * synched data.
     */
    public void m_20242_(boolean noGravity) { }

    // world and identity
    public Level m_9236_() { return level; }
    public void hostSetLevel(Level level) { this.level = level; }
    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }
    public UUID m_20148_() { return uuid; }
    public void hostSetUUID(UUID uuid) { this.uuid = uuid; }
    public int m_19879_() { return id; }
    public EntityType<?> m_6095_() { return type; }
    /**
     * Shares the level's random source, whereas each Minecraft entity has its own.
     */
    public RandomSource m_217043_() { return level.f_46441_; }
    public DamageSources m_269291_() { return level.m_269111_(); }

    // life
    public boolean m_6084_() { return !removed; }
    public boolean m_213877_() { return removed; }
    public void m_146870_() { removed = true; }
    public void m_6074_() { m_146870_(); }
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean hostInvulnerable() { return invulnerable; }
    public void m_20254_(int seconds) { fireTicks = Math.max(fireTicks, seconds * 20); }
    public void m_20095_() { fireTicks = 0; }
    public int hostFireTicks() { return fireTicks; }
    protected void m_20115_(int flag, boolean set) { sharedFlags = set ? sharedFlags | 1 << flag : sharedFlags & ~(1 << flag); }
    public boolean m_20071_() { return level != null && !level.m_6425_(m_20183_()).m_76178_(); }
    public boolean m_5833_() { return false; }
    public boolean m_20310_(int permissionLevel) { return permissionLevel <= 0; }

    // tags, names, portal
    public Set<String> m_19880_() { return tags; }
    public boolean m_20049_(String tag) { return tags.size() < 1024 && tags.add(tag); }
    public boolean m_20137_(String tag) { return tags.remove(tag); }
    public void m_6593_(Component name) { customName = name; }
    public void m_20340_(boolean visible) { customNameVisible = visible; }
    public Component hostCustomName() { return customName; }
    @Override public Component m_7755_() { return customName != null ? customName : Component.m_237113_(type.hostName()); }
    protected int hostPortalDelay() { return 300; }
    public void m_20091_() { portalCooldown = hostPortalDelay(); }
    public boolean m_20092_() { return portalCooldown > 0; }

    public ItemEntity m_19998_(ItemLike item) {
        ItemStack stack = new ItemStack(item);
        if (stack.m_41619_() || level.f_46443_) return null;
        // No default pickup delay is set on the dropped item, unlike Minecraft.
        ItemEntity e = new ItemEntity(level, x, y, z, stack);
        level.m_7967_(e);
        return e;
    }
    /**
     * Empty here, so nothing plays; Minecraft plays the sound at the entity's position unless the
     * entity is silent.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) { }
    public CompoundTag getPersistentData() { return persistentData; }

    // saving
    public CompoundTag hostSave() {
        CompoundTag t = new CompoundTag();
        t.m_128359_("id", type.hostId());
        t.m_128362_("UUID", uuid);
        // These keys differ from Minecraft's save format, which stores position, motion and
        // rotation as Pos, Motion and Rotation lists and CustomName as JSON text, so the two tag
        // layouts are not interchangeable.
        t.m_128347_("X", x); t.m_128347_("Y", y); t.m_128347_("Z", z);
        t.m_128347_("MX", motion.f_82479_); t.m_128347_("MY", motion.f_82480_); t.m_128347_("MZ", motion.f_82481_);
        t.m_128350_("Yaw", yRot); t.m_128350_("Pitch", xRot);
        ListTag tagList = new ListTag();
        for (String s : tags) tagList.add(StringTag.m_129297_(s));
        t.m_128365_("Tags", tagList);
        t.m_128365_("ForgeData", persistentData);
        t.m_128365_("ForgeCaps", hostSerializeCaps());
        if (customName != null) t.m_128359_("CustomName", customName.getString());
        t.m_128379_("CustomNameVisible", customNameVisible);
        t.m_128405_("PortalCooldown", portalCooldown);
        t.m_128405_("Fire", fireTicks);
        t.m_128379_("Invulnerable", invulnerable);
        m_7380_(t);
        return t;
    }

    public void hostLoad(CompoundTag t) {
        if (t.m_128403_("UUID")) uuid = t.m_128342_("UUID");
        m_6021_(t.m_128459_("X"), t.m_128459_("Y"), t.m_128459_("Z"));
        motion = new Vec3(t.m_128459_("MX"), t.m_128459_("MY"), t.m_128459_("MZ"));
        hostSetRot(t.m_128457_("Yaw"), t.m_128457_("Pitch"));
        tags.clear();
        for (Tag s : t.m_128437_("Tags", 8)) tags.add(s.m_7916_());
        persistentData = t.m_128469_("ForgeData");
        if (t.m_128441_("ForgeCaps")) hostDeserializeCaps(t.m_128469_("ForgeCaps"));
        customName = t.m_128441_("CustomName") ? Component.m_237113_(t.m_128461_("CustomName")) : null;
        customNameVisible = t.m_128471_("CustomNameVisible");
        portalCooldown = t.m_128451_("PortalCooldown");
        fireTicks = t.m_128451_("Fire");
        invulnerable = t.m_128471_("Invulnerable");
        m_7378_(t);
    }
}
