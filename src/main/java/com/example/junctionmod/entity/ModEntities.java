/*
 * Registers one rift entity type with Forge and implements all of its behaviour in the nested
 * RiftEntity class. Each server tick runs a fixed sequence: act on players within reach, start or
 * feed a tier 3 stitching session, end or renew the life cycle once age reaches maxAge, refresh
 * the name and area effects once a second, then pull nearby entities with a tier-based strength.
 * On the client the same tick only spawns particles. Tier, target dimension, creator level,
 * stabilization count and the stitching state, owner, index and point offsets live in synched
 * entity data, so client visuals read what the server sets. Age and maxAge are plain fields.
 * Stitching runs from startStitching through outside progressStitch calls to closeStitchingRift or
 * abortStitching, while drainVorialAndCheckInterrupt charges the owner every tick.
 */
package com.example.junctionmod.entity;

import com.example.junctionmod.Atercenite.AterceniteManager;
import com.example.junctionmod.ModRegistry;
import com.example.junctionmod.capability.chunk.ChunkStability;
import com.example.junctionmod.capability.chunk.ChunkStabilityHandler;
import com.example.junctionmod.gui_vorial.TeleportRequestPacket;
import com.example.junctionmod.vorial.VorialCapability;
import com.example.junctionmod.vorial.VorialNetwork;
import com.example.junctionmod.vorial.VorialSyncPacket;
import com.example.junctionmod.world.IntersticeHandler;

import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.joml.Vector3f;

/**
 * Holder for the mod's entity registrations; it keeps no state beyond the static register and the
 * rift's RegistryObject.
 */
public class ModEntities {
    /**
     * Deferred register for entity types in the "junctionmod" namespace; entries are created only
     * when Forge fires the registry event on the bus passed to register.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "junctionmod");

    /**
     * The builder runs lazily inside the supplier, and RiftEntity::new resolves to the
     * two-argument (type, level) constructor, the one the registry and the client spawn path use.
     */
    public static final RegistryObject<EntityType<RiftEntity>> RIFT =
            ENTITY_TYPES.register("rift", () -> EntityType.Builder.<RiftEntity>m_20704_(RiftEntity::new, MobCategory.MISC)
                    .m_20699_(1.5F, 3.0F)
                    .m_20702_(64)
                    .m_20717_(2)
                    .m_20712_(new ResourceLocation("junctionmod", "rift").toString()));

    /**
     * Must be called with the mod event bus during mod setup; until the register fires, RIFT.get()
     * fails, and that breaks the positional constructor, which calls it first.
     */
    public static void register(IEventBus eventBus) {
        ENTITY_TYPES.register(eventBus);
    }

    /**
     * A non-living entity whose tier (1 to 4) selects how it teleports, pulls, harms and evolves;
     * every tier switch in this class ignores values outside 1 to 4.
     */
    public static class RiftEntity extends Entity {
        // Константы состояния
        public static final int RIFT_STATE_NORMAL = 0;
        /**
         * The stitching state is only entered from tier 3 and blocks tier 3 teleports; the STATE
         * accessor holds only this value or RIFT_STATE_NORMAL.
         */
        public static final int RIFT_STATE_STITCHING = 1;

        // Константы механики
        public static final int VORIAL_DRAIN_PER_TICK = 1;
        /**
         * Sets both how many points generateStitchPoints writes (keys "0" to "3") and the index
         * progressStitch must reach to close the rift.
         */
        public static final int STITCH_POINTS_COUNT = 4;

        // Data Accessors
        private static final EntityDataAccessor<String> TARGET_DIM = SynchedEntityData.m_135353_(RiftEntity.class, EntityDataSerializers.f_135030_);
        /**
         * Creator level feeds the tier 2 lifespan in minutes, the maxAge rebuilt on load, and the
         * copies spawned by echoes and chain reactions.
         */
        private static final EntityDataAccessor<Integer> CREATOR_LEVEL = SynchedEntityData.m_135353_(RiftEntity.class, EntityDataSerializers.f_135028_);

        /**
         * Tier drives every branch in tick, performRiftAction, applyAreaEffects and spawnVisuals;
         * it changes after creation only through evolveTo.
         */
        private static final EntityDataAccessor<Integer> TIER = SynchedEntityData.m_135353_(RiftEntity.class, EntityDataSerializers.f_135028_);
        /**
         * Counts addStabilization calls since creation or the last evolveTo; the count needed
         * depends on tier.
         */
        private static final EntityDataAccessor<Integer> STABILIZATION = SynchedEntityData.m_135353_(RiftEntity.class, EntityDataSerializers.f_135028_);

        // Синхронизация состояния для визуала
        private static final EntityDataAccessor<Integer> STATE = SynchedEntityData.m_135353_(RiftEntity.class, EntityDataSerializers.f_135028_);
        /**
         * Index of the next stitch point the owner must hit, from 0 up to STITCH_POINTS_COUNT; the
         * client uses it to colour points and draw finished seams.
         */
        private static final EntityDataAccessor<Integer> STITCH_INDEX = SynchedEntityData.m_135353_(RiftEntity.class, EntityDataSerializers.f_135028_);
        /**
         * UUID of the player running the current stitch, empty when no stitch is running; the
         * getter turns empty into null.
         */
        private static final EntityDataAccessor<Optional<UUID>> PLAYER_ID = SynchedEntityData.m_135353_(RiftEntity.class, EntityDataSerializers.f_135041_);
        /**
         * Per-point x/y/z offsets from the rift's mid-height centre, keyed "0" to "3", regenerated
         * by each startStitching.
         */
        private static final EntityDataAccessor<CompoundTag> STITCH_POINTS_DATA = SynchedEntityData.m_135353_(RiftEntity.class, EntityDataSerializers.f_135042_);

        /**
         * Tick counter kept separately on each side because it is incremented before the side
         * check in tick. Only the server resets it (extendLife, evolveTo, abortStitching), so the
         * client copy drives animation timing only.
         */
        private int age = 0;
        /**
         * 2400 ticks is kept only when calculateDefaultLifespan meets a tier it has no case for;
         * the constructors and the NBT read replace it otherwise.
         */
        private int maxAge = 2400;

        /**
         * Unseeded generator, so its results differ per call. Besides particle jitter it also
         * decides loot drops, nearby-teleport offsets and echo placement.
         */
        private final Random visualRandom = new Random();

        // --- ПАЛИТРА ЦВЕТОВ (RGB 0.0 - 1.0) ---
        private static final Vector3f COLOR_WHITE = new Vector3f(1.0f, 1.0f, 1.0f);
        /**
         * Colour components in the 0 to 1 range taken by DustParticleOptions; pairs of them serve
         * as gradient ends for lightning and as fixed tentacle colours.
         */
        private static final Vector3f COLOR_PURPLE = new Vector3f(0.5f, 0.0f, 0.9f);
        private static final Vector3f COLOR_TOXIC_GREEN = new Vector3f(0.2f, 0.9f, 0.2f);
        private static final Vector3f COLOR_BLACK = new Vector3f(0.05f, 0.05f, 0.05f);
        private static final Vector3f COLOR_OBSIDIAN = new Vector3f(0.0f, 0.0f, 0.0f);
        private static final Vector3f COLOR_VEIN_BLUE = new Vector3f(0.1f, 0.1f, 0.8f);
        private static final Vector3f COLOR_VEIN_PURPLE = new Vector3f(0.4f, 0.0f, 0.8f);


        /**
         * Used by the registry factory, so a rift made this way starts with the defaults from
         * m_8097_ until NBT or setters change them.
         */
        public RiftEntity(EntityType<?> type, Level level) {
            super(type, level);
            this.f_19811_ = true;
        }

        /**
         * A positive lifespanSeconds becomes ticks at 20 per second, so 30 seconds gives maxAge
         * 600. Zero or negative falls back to the tier-based random lifespan, which is worked out
         * from the arguments rather than from the data just set.
         */
        public RiftEntity(Level level, double x, double y, double z, String targetDimId, int creatorLevel, int specificTier, int lifespanSeconds) {
            this(ModEntities.RIFT.get(), level);
            this.m_6034_(x, y, z);
            this.setCreatorLevel(creatorLevel);
            this.setTargetDimension(targetDimId);
            this.setTier(specificTier);
            this.setStabilization(0);
            this.setRiftState(RIFT_STATE_NORMAL); // Init state
            this.setStitchIndex(0);

            if (lifespanSeconds > 0) {
                this.maxAge = lifespanSeconds * 20;
            } else {
                calculateDefaultLifespan(specificTier, creatorLevel);
            }
        }

        /**
         * Passing -1 forces the default lifespan path for the given tier and creator level.
         */
        public RiftEntity(Level level, double x, double y, double z, String targetDimId, int creatorLevel, int specificTier) {
            this(level, x, y, z, targetDimId, creatorLevel, specificTier, -1);
        }

        /**
         * Only tiers 1 to 4 have a case; any other tier leaves maxAge as it was, which matters
         * when evolveTo calls this.
         */
        private void calculateDefaultLifespan(int tier, int creatorLvl) {
            Random r = new Random();
            switch (tier) {
                case 1:
                    // Tier 1 lives 600 to 1499 seconds, for example a roll of 300 gives 900
                    // seconds and maxAge 18000 ticks.
                    int secondsT1 = 600 + r.nextInt(900);
                    this.maxAge = secondsT1 * 20;
                    break;
                case 2:
                    // Tier 2 lives 2 to 5 random minutes plus the creator level; with a roll of 1
                    // and creator level 3 that is 6 minutes, 6 × 60 × 20 = 7200 ticks.
                    int baseMinutes = 2 + r.nextInt(4);
                    int totalMinutes = baseMinutes + creatorLvl;
                    this.maxAge = totalMinutes * 60 * 20;
                    break;
                case 3:
                    // Tier 3 gets a flat 3600 ticks, three minutes at 20 ticks per second, with no
                    // random part.
                    this.maxAge = 3600;
                    break;
                case 4:
                    // Tier 4 skips the age check in tick entirely, so this value only matters if
                    // the tier later changes without a new lifespan.
                    this.maxAge = Integer.MAX_VALUE;
                    break;
            }
        }

        /**
         * Gives every synched accessor its starting value; an accessor missing here could not be
         * read or set later, and these are the values a registry-built rift shows before its NBT
         * is read.
         */
        @Override
        protected void m_8097_() {
            this.f_19804_.m_135372_(TARGET_DIM, "minecraft:overworld");
            this.f_19804_.m_135372_(CREATOR_LEVEL, 1);
            this.f_19804_.m_135372_(TIER, 2);
            this.f_19804_.m_135372_(STABILIZATION, 0);
            this.f_19804_.m_135372_(STATE, RIFT_STATE_NORMAL);
            this.f_19804_.m_135372_(STITCH_INDEX, 0);
            this.f_19804_.m_135372_(PLAYER_ID, Optional.empty());
            this.f_19804_.m_135372_(STITCH_POINTS_DATA, new CompoundTag());
        }

        @Override
        public boolean m_6094_() { return false; }
        /**
         * Empty body, so this call on the rift has no effect at all.
         */
        @Override
        public void m_7334_(Entity pEntity) { }
        @Override
        public boolean m_6087_() { return true; }

        @Override
        public void m_8119_() {
            // The super call runs first, and age grows on both sides before the split, so client
            // animations advance even though the server alone resets age.
            super.m_8119_();
            this.age++;

            this.m_20095_();
            this.m_20331_(true);
            this.m_20115_(0, false);

            // Everything in this branch is server logic; the else branch does nothing but
            // particles.
            if (!this.m_9236_().f_46443_) {
                int tier = this.getTier();

                // --- 1. РАБОТА С ИГРОКОМ (Телепортация / Взаимодействие) ---
                List<ServerPlayer> nearbyPlayers = this.m_9236_().m_45976_(ServerPlayer.class, this.m_20191_().m_82400_(4.0));
                // Runs every tick for each server player whose box meets the rift box grown by 4
                // blocks; performRiftAction then applies its own tier distance limits, and returns
                // at once while m_20092_ is true.
                for (ServerPlayer p : nearbyPlayers) {
                    performRiftAction(p);
                }

                // --- 2. ЛОГИКА СТАБИЛИЗАЦИИ (Stitch) ---
                // Учитывается только первый найденный игрок с Иглой
                if (tier == 3 && this.getRiftState() == RIFT_STATE_NORMAL) {
                    // Only the first player in the 7-block box holding the needle counts; the loop
                    // breaks on that player even when they lack vorial, so a second needle holder
                    // further down the list is never tried that tick.
                    List<ServerPlayer> stitchingPlayers = this.m_9236_().m_45976_(ServerPlayer.class, this.m_20191_().m_82400_(7.0));
                    for (ServerPlayer p : stitchingPlayers) {
                        if (p.m_21205_().m_41720_() == ModRegistry.WEAVERS_NEEDLE.get()) {
                            // The flag is needed because the capability lambda cannot assign a
                            // local; with no capability present it stays false and stitching does
                            // not start.
                            AtomicBoolean canStart = new AtomicBoolean(false);
                            p.getCapability(VorialCapability.INSTANCE).ifPresent(cap -> {
                                // Starting needs at least 10 vorial, while the ongoing drain only
                                // stops below 1, so a player who starts with exactly 10 is charged
                                // for 10 ticks before the abort.
                                if (cap.getVorial() >= 10) canStart.set(true);
                            });
                            if (canStart.get()) {
                                startStitching(p);
                                p.m_20091_();
                            }
                            break;
                        }
                    }
                }

                // --- ИГРОВАЯ ЛОГИКА ШИВАНИЯ ---
                if (tier == 3 && this.getRiftState() == RIFT_STATE_STITCHING) {
                    // Placed after the start check, so a stitch begun this tick already charges
                    // its first point of vorial in the same tick.
                    drainVorialAndCheckInterrupt((ServerLevel) this.m_9236_());
                }

                // --- 3. ЖИЗНЕННЫЙ ЦИКЛ (Смерть / Исчезновение / Рост) ---
                if (tier != 4 && this.age >= this.maxAge) {
                    // Tier 4 never ends by age. The early return skips naming, effects and pulling
                    // for this tick even when handleLifecycleEnd only extended or evolved the
                    // rift, and age keeps running during a stitch.
                    handleLifecycleEnd(tier);
                    return;
                }

                // --- 4. ИМЯ И ЭФФЕКТЫ ОБЛАСТИ ---
                if (this.age % 20 == 0) {
                    // Every 20 ticks, once a second, the name is rebuilt and area effects are
                    // reapplied; age starts counting from 1, so the first run is at age 20.
                    refreshRiftName(tier);
                    applyAreaEffects(tier);
                }

                // A tier 2 rift takes 0.5 off chunk stability each time age hits a multiple of
                // 6000 ticks (five minutes); since lifecycle resets zero age, the schedule
                // restarts after each extension.
                if (tier == 2 && this.age % 6000 == 0) { // Раз в 5 минут разрушаем чанк
                    impactChunkStability(-0.5f);
                }

                // --- 5. ФИЗИКА ПРИТЯГИВАНИЯ ---
                if (tier == 2) {
                    // Pull strengths rise by tier: 0.15, 0.25 and 0.4, and tier 1 does not pull at
                    // all.
                    pullEntities(0.15);
                } else if (tier == 3) {
                    pullEntities(0.25);
                } else if (tier == 4) {
                    pullEntities(0.4);
                    // Tier 4 also clears non-player entities within 2.5 blocks every tick and
                    // drains 5 chunk stability per second on top of the pull.
                    annihilateEntities();
                    if (this.age % 20 == 0) impactChunkStability(-5.0f);
                }

                // The dimension check comes after all tier logic, so a rift in the
                // IntersticeHandler.INTERSTICE_KEY dimension still acts fully for the tick in
                // which m_146870_ is called on it.
                if (!this.m_9236_().f_46443_ && this.m_9236_().m_46472_().equals(IntersticeHandler.INTERSTICE_KEY)) {
                    this.m_146870_();
                    return;
                }
            } else {
                // Client side only builds particles; no gameplay state changes here.
                spawnVisuals();
            }
        }

        /**
         * Tier 4 only, reached from the server branch, which the ServerLevel cast below depends
         * on. Entities whose box meets the rift box grown by 2.5 blocks are checked.
         */
        private void annihilateEntities() {
            double radius = 2.5;
            AABB killZone = this.m_20191_().m_82400_(radius);
            List<Entity> victims = this.m_9236_().m_45933_(this, killZone);

            for (Entity e : victims) {
                // Players are skipped whatever their mode; among the rest only item, projectile
                // and living entities are destroyed, so any other entity type, such as another
                // rift, is left alone.
                if (e instanceof Player || e == this) continue;
                boolean shouldDestroy = false;
                if (e instanceof ItemEntity) shouldDestroy = true;
                else if (e instanceof Projectile) shouldDestroy = true;
                else if (e instanceof LivingEntity) shouldDestroy = true;

                // The m_6084_ check keeps an entity already handled from getting a second sound
                // and burst of five particles.
                if (shouldDestroy && e.m_6084_()) {
                    e.m_146870_();
                    this.m_9236_().m_6263_(null, e.m_20185_(), e.m_20186_(), e.m_20189_(), SoundEvents.f_144098_, SoundSource.NEUTRAL, 1.0f, 2.0f);
                    ((ServerLevel)this.m_9236_()).m_8767_(ParticleTypes.f_123762_, e.m_20185_(), e.m_20186_(), e.m_20189_(), 5, 0.2, 0.5, 0.2, 0.0);
                }
            }
        }

        /**
         * Public entry for an outside stabilizing action; each call adds one. Tiers 1 and 2 close
         * on the first call, tier 3 on the third, tier 4 on the fourth. For example a tier 3 rift
         * returns false at counts 1 and 2, then at 3 calls m_146870_, gives the chunk +50
         * stability and returns true.
         */
        public boolean addStabilization() {
            int current = this.getStabilization();
            int next = current + 1;
            this.setStabilization(next);

            int tier = this.getTier();
            int required = 1;
            if (tier >= 4) required = 4;
            else if (tier == 3) required = 3;

            // The comparison uses the new count, so an entity saved with a higher count closes on
            // the very next call.
            if (next >= required) {
                this.m_146870_();
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12513_, SoundSource.AMBIENT, 1.0f, 1.0f);
                impactChunkStability(50.0f);
                return true;
            } else {
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11668_, SoundSource.AMBIENT, 0.5f, 0.5f);
                return false;
            }
        }

        /**
         * Tiers 1 and 2 show a countdown from the remaining ticks: maxAge 7200 and age 1200 leave
         * 6000 ticks, 300 seconds, printed as "05:00". Tiers 3 and 4 show only the class numeral.
         * The § prefixes are Minecraft formatting codes.
         */
        private void refreshRiftName(int tier) {
            if (tier <= 2) {
                int secondsLeft = (this.maxAge - this.age) / 20;
                String timeStr = String.format("%02d:%02d", secondsLeft / 60, secondsLeft % 60);
                String colorCode = (tier == 1) ? "§a" : (tier == 2 ? "§e" : "§c");
                String tierName = (tier == 1) ? "I" : (tier == 2 ? "II" : "III");
                this.m_6593_(Component.m_237113_(colorCode + "Разлом Класса " + tierName + " §7[" + timeStr + "]"));
                this.m_20340_(true);
            } else {
                String colorCode = (tier == 3) ? "§c" : "§4";
                String tierName = (tier == 3) ? "III" : "IV";
                this.m_6593_(Component.m_237113_(colorCode + "Разлом Класса " + tierName));
                this.m_20340_(true);
            }
        }

        /**
         * The interaction hook only acts on the server and only for a ServerPlayer, then goes
         * through the same per-tier path as the proximity loop in tick.
         */
        @Override
        public void m_6123_(Player entity) {
            if (!this.m_9236_().f_46443_ && entity instanceof ServerPlayer serverPlayer) {
                performRiftAction(serverPlayer);
            }
        }

        /**
         * Called every tick for each nearby player and on interaction; the tier picks the distance
         * limit and outcome, and the m_20091_ call follows each action that fires.
         */
        private void performRiftAction(ServerPlayer player) {
            if (player.m_20092_()) return;
            int tier = this.getTier();

            switch (tier) {
                case 1:
                    // Tier 1 acts on any player in the 4-block box with no extra distance limit,
                    // moving them up to 5 blocks on x and z each time it fires.
                    randomTeleportNearby(player, 5);
                    player.m_5661_(Component.m_237113_("§bЭто всего лишь эхо..."), true);
                    player.m_20091_();
                    break;
                case 2:
                    // Tier 2 needs the player within 1.5 blocks and uses odds 45/45/5 with 5 left
                    // for a critical result; only a teleport outcome makes the rift call m_146870_
                    // on itself.
                    if (player.m_20270_(this) < 1.5) {
                        if (processRiftInteraction(player, 45, 45, 5)) this.m_146870_();
                        player.m_20091_();
                    }
                    break;
                case 3:
                    // ИГРОК НЕ ПОПАДАЕТ В ПУСТОТУ ВО ВРЕМЯ ШИВАНИЯ
                    if (this.getRiftState() != RIFT_STATE_STITCHING && player.m_20270_(this) < 2.0) {
                        processRiftInteraction(player, 30, 50, 15);
                        player.m_20091_();
                    }
                    break;
                case 4:
                    // Tier 4 sends any player within 3 blocks straight to the interstice dimension
                    // with no roll.
                    if (player.m_20270_(this) < 3.0) {
                        teleportToVoid(player);
                        player.m_20091_();
                    }
                    break;
            }
        }

        /**
         * Radius is 20 blocks for tier 4 and 10 otherwise; tier 3 has no case here and applies
         * nothing.
         */
        private void applyAreaEffects(int tier) {
            double radius = (tier == 4) ? 20.0 : 10.0;
            AABB area = this.m_20191_().m_82400_(radius);
            List<Player> players = this.m_9236_().m_45976_(Player.class, area);

            for (Player p : players) {
                switch (tier) {
                    case 1:
                        // Tier 1 adds 5 vorial per second to players below their maximum and
                        // pushes a sync packet so the client display matches; the cast holds for
                        // the players of a server level.
                        p.getCapability(VorialCapability.INSTANCE).ifPresent(cap -> {
                            int max = VorialCapability.getMaxVorial(p);
                            if (cap.getVorial() < max) {
                                cap.addVorial(p, 5);
                                VorialNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> (ServerPlayer) p),
                                        new VorialSyncPacket(cap.getVorial(), cap.isSuppressed()));
                            }
                        });
                        break;

                    case 2:
                        // Effects last 40 ticks while this runs every 20, so they stay on without
                        // gaps while the player remains in range.
                        p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 0, true, true));
                        p.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 40, 0, true, true));
                        break;

                    case 4:
                        // Players for whom m_7500_ is true keep their items. Others have a copy of
                        // the main-hand stack passed to m_36176_ before the hand is set to empty,
                        // so the stack handed on is not the one being cleared.
                        if (!p.m_7500_()) {
                            ItemStack hand = p.m_21205_();
                            if (!hand.m_41619_()) {
                                p.m_36176_(hand.m_41777_(), true);
                                p.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
                                p.m_5661_(Component.m_237113_("§cСтигмат отвергает материю!"), true);
                            }
                        }
                        break;
                }
            }
        }

        /**
         * Strength falls off with distance: factor = (12 − dist) / 12 and final = strength × (0.5
         * + factor), times 3.5 for players. A tier 3 pull on an entity 6 blocks away gives 0.25 ×
         * 1.0 = 0.25, or 0.875 for a player.
         */
        private void pullEntities(double strength) {
            AABB area = this.m_20191_().m_82400_(12.0);
            List<Entity> entities = this.m_9236_().m_45933_(this, area);
            Vec3 center = this.m_20182_().m_82520_(0, this.m_20206_() / 2, 0);

            for (Entity e : entities) {
                // Players for whom m_7500_ or m_5833_ is true are not pulled.
                if (e instanceof Player p && (p.m_7500_() || p.m_5833_())) continue;
                if (e == this) continue;

                // The direction points at the rift's mid-height, not its feet, so entities above
                // or below are drawn toward the middle.
                Vec3 dir = center.m_82546_(e.m_20182_()).m_82541_();
                double dist = e.m_20270_(this);
                double factor = (12.0 - dist) / 12.0;

                double finalStrength = strength * (0.5 + factor);
                if (e instanceof Player) finalStrength *= 3.5;

                Vec3 pull = dir.m_82490_(finalStrength);
                e.m_20256_(e.m_20184_().m_82549_(pull));
                e.f_19864_ = true;

                if (e instanceof ServerPlayer sp) {
                    // A player's own client runs their movement, so the new motion has to be sent
                    // to that player in a packet; without it the pull would not show up for them.
                    sp.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(sp));
                }
            }
        }

        private void applyGravityInversion() {
            AABB area = this.m_20191_().m_82400_(10.0);
            List<Entity> entities = this.m_9236_().m_45933_(this, area);
            for (Entity e : entities) {
                if (e instanceof Player p) {
                    p.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 10, 2, false, false));
                } else {
                    e.m_20256_(e.m_20184_().m_82520_(0, 0.08, 0));
                }
            }
        }

        /**
         * Runs every server tick while stitching. A missing owner aborts with no player, so nobody
         * is pushed or messaged. An owner who is offline, for whom m_213877_ is true, or who is
         * not holding the needle aborts with a push. Otherwise one vorial is taken per tick until
         * it is gone.
         */
        private void drainVorialAndCheckInterrupt(ServerLevel level) {
            UUID pid = this.getPlayerID();
            if (pid == null) {
                abortStitching(null, "Прервано: Игрок пропал.");
                return;
            }

            // The lookup goes through the server's player list, so an owner in another dimension
            // is still found.
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(pid);

            // Если игрок вышел из игры, удалён из мира или убрал иглу - прерываем процесс
            if (player == null || player.m_213877_() || player.m_21205_().m_41720_() != ModRegistry.WEAVERS_NEEDLE.get()) {
                abortStitching(player, "Прервано: Игрок отошел или потерял Иглу.");
                return;
            }

            player.getCapability(VorialCapability.INSTANCE).ifPresent(cap -> {
                if (cap.getVorial() < 1) {
                    abortStitching(player, "Прервано: Вориаль иссяк.");
                } else {
                    // Списываем плавно
                    cap.removeVorial(VORIAL_DRAIN_PER_TICK);
                    // Every deduction is synced at once, so the client shows one packet's worth of
                    // change per tick.
                    VorialNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new VorialSyncPacket(cap.getVorial(), cap.isSuppressed()));
                }
            });
        }

        /**
         * A second player can take over only when the current owner is not found in this level,
         * fails m_6084_, or is at least 16 blocks away (squared distance 256). The tick loop calls
         * this only in the normal state, so the takeover check matters for outside callers.
         */
        public void startStitching(ServerPlayer player) {
            if (this.getRiftState() == RIFT_STATE_STITCHING) {
                UUID currentOwner = this.getPlayerID();
                if (currentOwner != null && !currentOwner.equals(player.m_20148_())) {
                    // Проверяем, жив ли старый владелец и не слишком ли он далеко
                    Player ownerEntity = this.m_9236_().m_46003_(currentOwner);
                    if (ownerEntity != null && ownerEntity.m_6084_() && ownerEntity.m_20280_(this) < 16 * 16) {
                        player.m_5661_(Component.m_237113_("§cЭтот разлом уже сшивает " + ownerEntity.m_7755_().getString()), true);
                        return;
                    }
                }
            }
            // The tier check comes after the owner check, so a refused takeover gets its message
            // even on a non-tier-3 rift, but only tier 3 ever enters stitching.
            if (this.getTier() != 3) return;

            this.setRiftState(RIFT_STATE_STITCHING);
            this.setPlayerID(player.m_20148_());
            this.setStitchIndex(0);

            // Fresh random heights are drawn on each start, so a restarted stitch places its
            // points differently.
            CompoundTag pointsTag = generateStitchPoints();
            this.setStitchPoints(pointsTag);

            player.m_5661_(Component.m_237113_("§dСшивание начато. Соедините точки Вориаля Иглой."), true);
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_144243_, SoundSource.MASTER, 1.0f, 1.5f);
        }

        /**
         * Called from outside with the index the owner hit. A match advances the index, and
         * reaching STITCH_POINTS_COUNT closes the rift. With the index at 2, clicking 2 gives 3
         * and the message "Шов 3 готов."; clicking 3 next reaches 4 and closes. Any other index,
         * even one already done, aborts.
         */
        public void progressStitch(ServerPlayer player, int clickedIndex) {
            if (this.getRiftState() != RIFT_STATE_STITCHING) return;

            // When no owner is stored, getPlayerID is null and equals returns false, so the click
            // is ignored.
            if (!player.m_20148_().equals(this.getPlayerID())) return;

            int current = this.getStitchIndex();

            if (clickedIndex == current) {
                this.setStitchIndex(current + 1);

                // Завершение (последняя точка 4/4)
                if (current + 1 >= STITCH_POINTS_COUNT) {
                    closeStitchingRift(player);
                } else {
                    player.m_5661_(Component.m_237113_("§aШов " + (current + 1) + " готов."), true);
                    // Звук успеха
                    this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12214_.m_203334_(), SoundSource.MASTER, 0.5f, 1.5f);
                }
            } else {
                player.m_5661_(Component.m_237113_("§cПоследовательность нарушена!"), true);
                abortStitching(player, "Прервано: Нарушение последовательности.");
            }
        }

        /**
         * Does nothing unless stitching. It clears the owner and index and zeroes age, so the
         * rift's life timer restarts in full; the stored points stay until the next start replaces
         * them.
         */
        public void abortStitching(ServerPlayer player, String reason) {
            if (this.getRiftState() != RIFT_STATE_STITCHING) return;

            this.setRiftState(RIFT_STATE_NORMAL);
            this.setStitchIndex(0);
            this.setPlayerID(null);
            this.age = 0;

            if (player != null) {
                double dx = this.m_20185_() - player.m_20185_();
                double dz = this.m_20189_() - player.m_20189_();
                // The push uses the offset from player to rift; the abort sound plays even when no
                // player is given.
                player.m_147240_(1.0, dx, dz); // Выкидываем игрока
                player.m_5661_(Component.m_237113_("§c" + reason), true);
            }
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12018_, SoundSource.MASTER, 1.0f, 0.5f);
        }

        /**
         * Ends a finished stitch: m_146870_ on the rift, +20 chunk stability, then a 40 percent
         * chance to drop one RIFT_HEART item through m_19998_.
         */
        private void closeStitchingRift(ServerPlayer player) {
            this.m_146870_();
            impactChunkStability(20.0f);
            player.m_5661_(Component.m_237113_("§aРазлом закрыт! Эфирная хирургия удалась."), true);

            // ШАНС ЛУТА
            if (visualRandom.nextFloat() < 0.4f) {
                this.m_19998_(ModRegistry.RIFT_HEART.get());
                player.m_5661_(Component.m_237113_("§5Вы вырвали сердце разлома..."), false);
            }
        }

        /**
         * Places the points a quarter turn apart on a radius-5 circle around the centre with a
         * random height in [-1, 1). Point 0 sits at (5, y, 0), 1 at about (0, y, 5), 2 at (-5, y,
         * 0) and 3 at about (0, y, -5).
         */
        private CompoundTag generateStitchPoints() {
            Random r = new Random();
            CompoundTag tag = new CompoundTag();
            double radius = 5.0;

            for (int i = 0; i < STITCH_POINTS_COUNT; i++) {
                double angle = i * 90.0 * (Math.PI / 180);
                double x = Math.cos(angle) * radius;
                double z = Math.sin(angle) * radius;
                double y = (r.nextDouble() * 2) - 1;

                CompoundTag point = new CompoundTag();
                point.m_128347_("x", x);
                point.m_128347_("y", y);
                point.m_128347_("z", z);
                tag.m_128365_(String.valueOf(i), point);
            }
            return tag;
        }

        // ==========================================
        // ЖИЗНЕННЫЙ ЦИКЛ
        // ==========================================
        private void handleLifecycleEnd(int tier) {
            // Decides what a tier 1 to 3 rift does when age reaches maxAge, using one roll from 0
            // to 99 and the chunk stability read just before; tier 4 never gets here.
            Random r = new Random();
            float chunkStability = getChunkStability();
            int roll = r.nextInt(100);

            // Tier 1: rolls 0 to 29 close it, 30 to 69 evolve it to tier 2, and 70 to 99 extend it
            // by 180 to 299 seconds.
            if (tier == 1) {
                if (roll < 30) closeRift("Эхо растворилось.");
                else if (roll < 70) evolveTo(2);
                else extendLife(180 + r.nextInt(120));
            }
            else if (tier == 2) {
                // Tier 2 on a chunk at 60 or more: 40 percent close, 40 percent extend 120 to 179
                // seconds, 20 percent evolve. Below 60 the odds become 30/30/40.
                if (chunkStability >= 60.0f) {
                    if (roll < 40) closeRift("Разрыв затянулся сам.");
                    else if (roll < 80) extendLife(120 + r.nextInt(60));
                    else evolveTo(3);
                } else {
                    if (roll < 30) closeRift("Разрыв затянулся чудом.");
                    else if (roll < 60) extendLife(120 + r.nextInt(60));
                    else evolveTo(3);
                }
            }
            else if (tier == 3) {
                // Tier 3 can only evolve to tier 4 when the chunk is below 60 (rolls 75 to 99); a
                // stable chunk gives 25 percent close and otherwise a flat 60-second extension.
                if (chunkStability >= 60.0f) {
                    if (roll < 25) closeRift("Язва исцелилась.");
                    else extendLife(60);
                } else {
                    if (roll < 25) closeRift("Язва исчезла.");
                    else if (roll < 75) extendLife(60);
                    else evolveTo(4);
                }
            }
        }

        private void closeRift(String reason) {
            // The sound plays at the rift's position before m_146870_ is called on it.
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_144242_, SoundSource.AMBIENT, 1.0f, 1.0f);
            this.m_146870_();
        }

        /**
         * Keeps the tier and restarts the count; 60 seconds gives maxAge 1200 ticks with age at 0.
         */
        private void extendLife(int seconds) {
            this.age = 0;
            this.maxAge = seconds * 20;
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12376_, SoundSource.AMBIENT, 1.0f, 0.5f);
        }

        /**
         * The stabilization count is cleared and the lifespan rebuilt for the new tier with the
         * current creator level: tier 3 gets 3600 ticks, tier 4 Integer.MAX_VALUE. All players
         * within 50 blocks get the warning.
         */
        private void evolveTo(int newTier) {
            this.setTier(newTier);
            this.setStabilization(0);
            this.age = 0;
            calculateDefaultLifespan(newTier, this.getCreatorLevel());
            this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_12644_, SoundSource.AMBIENT, 1.0f, 0.5f);
            this.m_9236_().m_45976_(Player.class, this.m_20191_().m_82400_(50)).forEach(p ->
                    p.m_5661_(Component.m_237113_("§c⚠ Разлом эволюционировал до Класса " + newTier + "!"), true));
        }

        // ==========================================
        // РАБОТА С ЧАНКОМ
        // ==========================================
        private float getChunkStability() {
            // Falls back to 100 when the chunk has no stability capability, which puts tier 2 and
            // 3 rifts on their stable-chunk odds.
            LevelChunk chunk = this.m_9236_().m_46745_(this.m_20183_());
            // An AtomicReference carries the value out of the capability lambda.
            AtomicReference<Float> stab = new AtomicReference<>(100.0f);
            chunk.getCapability(ChunkStability.INSTANCE).ifPresent(cap -> stab.set(cap.getStability()));
            return stab.get();
        }

        /**
         * Only acts on a server level; amount may be negative. Callers use −0.5 (tier 2, every
         * five minutes), −5 (tier 4, every second), +50 (addStabilization) and +20 (finished
         * stitch), and each change is sent to clients with the chunk position.
         */
        private void impactChunkStability(float amount) {
            if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
            LevelChunk chunk = serverLevel.m_46745_(this.m_20183_());
            chunk.getCapability(ChunkStability.INSTANCE).ifPresent(cap -> {
                cap.addStability(amount);
                ChunkStabilityHandler.sendSyncPacket(serverLevel, chunk.m_7697_(), cap.getStability());
            });
        }

        // ==========================================
        // ЛОГИКА ТЕЛЕПОРТАЦИИ
        // ==========================================
        private void randomTeleportNearby(ServerPlayer player, int distance) {
            // Offsets are uniform in [-distance, distance) on x and z and height is kept; with
            // distance 5, a draw of 0.8 moves the player +3 blocks.
            double x = player.m_20185_() + (visualRandom.nextDouble() - 0.5) * distance * 2;
            double y = player.m_20186_();
            double z = player.m_20189_() + (visualRandom.nextDouble() - 0.5) * distance * 2;
            player.m_6021_(x, y, z);
        }

        /**
         * Разыгрывает шансы взаимодействия.
         * @return true, если игрок был телепортирован, false при срыве
         */
        private boolean processRiftInteraction(ServerPlayer player, int success, int randomDim, int death) {
            // Bands are stacked on one roll from 0 to 99. With (45, 45, 5), rolls 0 to 44 go to
            // the target, 45 to 89 to a random dimension, 90 to 94 to the void and 95 to 99 are
            // critical. True means one of the three teleport methods was called.
            Random rand = new Random();
            int roll = rand.nextInt(100);

            int successLimit = success;
            int randomDimLimit = success + randomDim;
            int deathLimit = success + randomDim + death;

            if (roll < successLimit) {
                teleportToTarget(player);
                return true;
            }
            else if (roll < randomDimLimit) {
                teleportToRandom(player);
                return true;
            }
            else if (roll < deathLimit) {
                teleportToVoid(player);
                return true;
            }
            else {
                // КРИТИЧЕСКАЯ ОШИБКА (ЦЕП РЕАКЦИИ)
                if (this.getTier() == 2) {
                    triggerCascadingResonance();
                } else {
                    triggerChainReaction();
                }

                // Отбрасываем игрока от разлома
                player.m_147240_(2.5, this.m_20185_() - player.m_20185_(), this.m_20189_() - player.m_20189_());
                player.m_213846_(Component.m_237113_("§cРазлом нестабилен!"));
                return false;
            }
        }

        /**
         * Calls evolveTo(3) first, so the rift is tier 3 with a fresh lifespan when its 2 or 3
         * tier 1 echoes appear 5 to 10 blocks away on x/z and within ±1 block of height. Players
         * within 30 blocks get the two effects, 200 and 600 ticks long.
         */
        private void triggerCascadingResonance() {
            // Разлом превращается в разлом 3 класса
            this.evolveTo(3);

            ServerLevel level = (ServerLevel) this.m_9236_();

            // Спавним осколки (разломы 1 класса)
            int echoCount = 2 + visualRandom.nextInt(2); // Спавним 2-3 осколка
            for (int i = 0; i < echoCount; i++) {
                double angle = visualRandom.nextDouble() * Math.PI * 2;
                // Разбрасываем их в радиусе 5-10 блоков
                double dist = 5 + visualRandom.nextDouble() * 5;
                double nx = this.m_20185_() + Math.cos(angle) * dist;
                double nz = this.m_20189_() + Math.sin(angle) * dist;
                double ny = this.m_20186_() + (visualRandom.nextDouble() - 0.5) * 2;

                // Создаем рифт тира 1 рядом
                RiftEntity echo = new RiftEntity(level, nx, ny, nz, this.getTargetDimension(), this.getCreatorLevel(), 1);
                level.m_7967_(echo);
            }

            // Эффекты
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_215771_, SoundSource.HOSTILE, 2.0f, 0.5f);

            level.m_45976_(Player.class, this.m_20191_().m_82400_(30)).forEach(p -> {
                p.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 200, 1));
                p.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 600, 0));
                p.m_5661_(Component.m_237113_("§c⚠ КАСКАДНЫЙ РЕЗОНАНС!"), true);
            });
        }

        /**
         * Spawns 1 or 2 copies of the same tier 12 to 18 blocks away and within ±2 blocks of
         * height. Each copy gets up to five tries, and one whose five positions all fail is not
         * spawned; the sound plays either way.
         */
        private void triggerChainReaction() {
            ServerLevel level = (ServerLevel) this.m_9236_();
            Random rand = new Random();
            int count = 1 + rand.nextInt(2);

            for (int i = 0; i < count; i++) {
                // Попытки спавна
                for (int attempt = 0; attempt < 5; attempt++) {
                    double angle = rand.nextDouble() * Math.PI * 2;
                    double dist = 12 + rand.nextDouble() * 6;
                    double nx = this.m_20185_() + Math.cos(angle) * dist;
                    double nz = this.m_20189_() + Math.sin(angle) * dist;
                    double ny = this.m_20186_() + (rand.nextDouble() - 0.5) * 4;
                    BlockPos targetPos = BlockPos.m_274561_(nx, ny, nz);

                    // A position is accepted only if both the block state at it and the one above
                    // pass m_60795_.
                    if (level.m_8055_(targetPos).m_60795_() && level.m_8055_(targetPos.m_7494_()).m_60795_()) {
                        RiftEntity newRift = new RiftEntity(level, nx, ny, nz, this.getTargetDimension(), this.getCreatorLevel(), this.getTier());
                        level.m_7967_(newRift);
                        break;
                    }
                }
            }

            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11913_, SoundSource.AMBIENT, 1.0f, 0.5f);
        }

        // --- МЕТОДЫ ТЕЛЕПОРТАЦИИ ИГРОКА ---

        private void teleportToTarget(ServerPlayer player) {
            // A target id that resolves to null ends the call without a message; otherwise the
            // success message is sent after teleportLogic, which itself may return without moving
            // the player.
            String dimId = this.getTargetDimension();
            ResourceLocation loc = ResourceLocation.m_135820_(dimId);
            if (loc == null) return;
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, loc);
            teleportLogic(player, key);
            player.m_213846_(Component.m_237113_("§aВы прошли сквозь разлом."));
        }

        /**
         * Picks one of four fixed dimension ids with the level's random; an id whose level does
         * not exist on the server leaves the player in place, since teleportLogic skips a null
         * level.
         */
        private void teleportToRandom(ServerPlayer player) {
            String[] ids = {"minecraft:overworld", "minecraft:the_nether", "junctionworlds:helheim", "junctionworlds:amenti"};
            if (ids.length == 0) return;
            String randomId = ids[this.m_9236_().f_46441_.m_188503_(ids.length)];

            ResourceLocation loc = ResourceLocation.m_135820_(randomId);
            if (loc == null) return;

            teleportLogic(player, ResourceKey.m_135785_(Registries.f_256858_, loc));
            player.m_213846_(Component.m_237113_("§eРазлом выплюнул вас в неизвестности..."));
        }

        /**
         * Keeps x, z and rotation and puts the player at y 300 in the interstice level; if that
         * level is absent nothing happens and no message is sent.
         */
        private void teleportToVoid(ServerPlayer player) {
            ServerLevel targetLevel = player.m_20194_().m_129880_(IntersticeHandler.INTERSTICE_KEY);
            if (targetLevel != null) {
                player.m_8999_(targetLevel, player.m_20185_(), 300, player.m_20189_(), player.m_146908_(), player.m_146909_());
                player.m_213846_(Component.m_237113_("§4Разлом вел в никуда..."));
            }
        }

        /**
         * The landing spot comes from TeleportRequestPacket.findSafeTeleportSpot in the target
         * level. If the Atercenite field covers the feet or head block, the player gets a speed of
         * 1.5 directed away from the rift and is not moved. Otherwise they land centred on the
         * block via the +0.5 offsets.
         */
        private void teleportLogic(ServerPlayer player, ResourceKey<Level> dimKey) {
            ServerLevel targetLevel = player.m_20194_().m_129880_(dimKey);
            if (targetLevel != null) {
                BlockPos safePos = TeleportRequestPacket.findSafeTeleportSpot(targetLevel, player);

                // ПРОВЕРКА АТЕРЦЕНИТА
                boolean blockedHead = AterceniteManager.isLocationInField(targetLevel, safePos.m_7494_());
                boolean blockedFeet = AterceniteManager.isLocationInField(targetLevel, safePos);

                if (blockedHead || blockedFeet) {
                    player.m_5661_(Component.m_237113_("§cРазлом не может пробить защиту Атерценита..."), true);

                    // Отталкиваем игрока от разлома
                    Vec3 push = player.m_20182_().m_82546_(this.m_20182_()).m_82541_().m_82490_(1.5);
                    player.m_20256_(push);
                    // A motion packet is needed here for the same reason as in pullEntities: the
                    // player's client moves them.
                    player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player));
                    return;
                }

                player.m_8999_(targetLevel, safePos.m_123341_() + 0.5, safePos.m_123342_(), safePos.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
            }
        }

        // ==========================================
        // ВИЗУАЛЬНЫЕ ЭФФЕКТЫ
        // ==========================================
        private void spawnVisuals() {
            // Skips odd values of f_19797_, so particles are built every other tick.
            if (this.f_19797_ % 2 != 0) return;

            int tier = this.getTier();
            // A new generator seeded from the UUID on each call returns the same sequence every
            // time, so ray directions, lengths and jags repeat each frame and the shape holds
            // still, while visualRandom adds flicker.
            Random fixedRandom = new Random(this.m_20148_().getLeastSignificantBits());
            Vec3 centerPos = this.m_20182_().m_82520_(0, this.m_20206_() / 2.0, 0);

            switch (tier) {
                // 1 КЛАСС: ЭХО (ПЕПЕЛ + ИСКРЫ)
                case 1:
                    // The loop body runs once per call; tier 1 adds one particle near the centre
                    // with a 20 percent chance of a second one.
                    for (int i = 0; i < 1; i++) {
                        double yOff = (visualRandom.nextDouble() - 0.5) * 1.5;
                        double xOff = (visualRandom.nextDouble() - 0.5) * 0.8;
                        double zOff = (visualRandom.nextDouble() - 0.5) * 0.8;

                        this.m_9236_().m_7106_(ParticleTypes.f_123751_,
                                centerPos.f_82479_ + xOff, centerPos.f_82480_ + yOff, centerPos.f_82481_ + zOff,
                                0, 0, 0);

                        if (visualRandom.nextFloat() < 0.2f) {
                            this.m_9236_().m_7106_(ParticleTypes.f_123771_,
                                    centerPos.f_82479_ + xOff, centerPos.f_82480_ + yOff, centerPos.f_82481_ + zOff,
                                    0, 0, 0);
                        }
                    }
                    break;

                // 2 КЛАСС: ЧИСТЫЕ МОЛНИИ
                case 2:
                    spawnConvergingLightning(fixedRandom, centerPos, COLOR_WHITE, COLOR_PURPLE, 1.0f);
                    break;

                // 3 КЛАСС: ЯЗВА
                case 3:
                    // The pulse scales ray lengths over time and is driven by the client's own age
                    // counter.
                    float pulse = 1.0f + Mth.m_14031_(this.age * 0.1f) * 0.3f;
                    spawnConvergingLightning(fixedRandom, centerPos, COLOR_TOXIC_GREEN, COLOR_BLACK, pulse);

                    if (visualRandom.nextFloat() < 0.3f) {
                        this.m_9236_().m_7106_(ParticleTypes.f_123765_,
                                centerPos.f_82479_, centerPos.f_82480_ - 1.0, centerPos.f_82481_,
                                (visualRandom.nextDouble()-.5)*0.1, -0.1, (visualRandom.nextDouble()-.5)*0.1);
                    }
                    break;

                // 4 КЛАСС: ГОЛОДНАЯ ГЛУБИНА (ЩУПАЛЬЦА)
                case 4:
                    spawnHungryVoidVisuals(centerPos);
                    break;
            }
            // Stitch points are drawn on top of the tier 3 visuals from the synched state, index
            // and points, so every client watching sees the same progress.
            if (this.getTier() == 3 && this.getRiftState() == RIFT_STATE_STITCHING) {
                renderStitchPoints(centerPos);
            }
        }

        /**
         * Points below the index are drawn as done, the point at the index as the current target,
         * the rest in grey. A missing key is skipped, so an empty tag draws nothing.
         */
        private void renderStitchPoints(Vec3 riftCenter) {
            CompoundTag pointsTag = this.getStitchPoints();
            int currentIndex = this.getStitchIndex();
            Vec3 prevPoint = null;

            for (int i = 0; i < STITCH_POINTS_COUNT; i++) {
                String key = String.valueOf(i);
                if (!pointsTag.m_128441_(key)) continue;

                CompoundTag pTag = pointsTag.m_128469_(key);
                Vec3 pointPos = riftCenter.m_82520_(pTag.m_128459_("x"), pTag.m_128459_("y"), pTag.m_128459_("z"));

                // Визуал точек
                if (i < currentIndex) {
                    // Уже пройдено
                    this.m_9236_().m_7106_(ParticleTypes.f_123748_, pointPos.f_82479_, pointPos.f_82480_, pointPos.f_82481_, 0,0,0);
                } else if (i == currentIndex) {
                    // Текущая цель - Золото
                    this.m_9236_().m_7106_(ParticleTypes.f_123810_, pointPos.f_82479_, pointPos.f_82480_, pointPos.f_82481_, 0, 0, 0);
                    this.m_9236_().m_7106_(new DustParticleOptions(new Vector3f(1.0f, 0.8f, 0.0f), 1.0f), pointPos.f_82479_, pointPos.f_82480_, pointPos.f_82481_, 0, 0, 0);
                } else {
                    // Будущие - Серые
                    this.m_9236_().m_7106_(new DustParticleOptions(new Vector3f(0.5f, 0.5f, 0.5f), 0.8f), pointPos.f_82479_, pointPos.f_82480_, pointPos.f_82481_, 0, 0, 0);
                }

                // Линии между точками (если уже сшито)
                if (i > 0 && i <= currentIndex && prevPoint != null) {
                    // A seam joins point i−1 to point i only for i up to the index; at index 2
                    // that means 0→1 and 1→2.
                    drawParticleLine(prevPoint, pointPos, new Vector3f(0.2f, 1.0f, 0.2f));
                }

                // After the loop prevPoint holds the last point present, key 3 when all four
                // exist, not the current target.
                prevPoint = pointPos;
            }

            // Линия от последней точки до игрока, который сшивает
            if (currentIndex < STITCH_POINTS_COUNT && prevPoint != null) {
                UUID pid = this.getPlayerID();
                // The owner is looked up in this client level; if they are not loaded there, no
                // line is drawn.
                Entity player = pid != null ? this.m_9236_().m_46003_(pid) : null;
                if (player != null) {
                    drawParticleLine(prevPoint, player.m_20299_(1.0f).m_82492_(0, 0.3, 0), new Vector3f(1.0f, 0.8f, 0.0f));
                }
            }
        }

        /**
         * Places about three particles per block, including both ends; a 2-block line gives count
         * 6 and seven particles at t = 0, 1/6 … 1.
         */
        private void drawParticleLine(Vec3 start, Vec3 end, Vector3f color) {
            double dist = start.m_82554_(end);
            int count = (int)(dist * 3);
            for (int i = 0; i <= count; i++) {
                double t = (double)i / count;
                Vec3 pos = start.m_165921_(end, t);
                this.m_9236_().m_7106_(new DustParticleOptions(color, 0.5f), pos.f_82479_, pos.f_82480_, pos.f_82481_, 0, 0, 0);
            }
        }
        /**
         * 4 КЛАСС: ГОЛОДНАЯ ГЛУБИНА
         * Чёрные щупальца с венами и кистями,
         * расходящиеся от центра разлома.
         */
        private void spawnHungryVoidVisuals(Vec3 center) {
            // time advances 0.04 per tick of age. structureRand is seeded from the UUID so
            // tentacle count (5 to 7), directions and lengths (4 to 9 blocks) stay fixed, while
            // time drives the wobble and the vein pulses.
            float time = this.age * 0.04f;
            Random structureRand = new Random(this.m_20148_().getLeastSignificantBits());

            // 1. "ПЫЛЬ" ИЗ ТЬМЫ
            for(int i = 0; i < 8; i++) {
                // Eight specks per call at random points 0.8 to 1.2 blocks from the centre, about
                // half of them paired with a second particle type.
                Vec3 dir = new Vec3(visualRandom.nextDouble() - 0.5, visualRandom.nextDouble() - 0.5, visualRandom.nextDouble() - 0.5).m_82541_();
                Vec3 pos = center.m_82549_(dir.m_82490_(0.8 + visualRandom.nextDouble() * 0.4));
                this.m_9236_().m_7106_(ParticleTypes.f_123765_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 0, 0, 0);
                if (visualRandom.nextBoolean()) {
                    this.m_9236_().m_7106_(ParticleTypes.f_123783_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 0, 0, 0);
                }
            }

            // 2. ПРИТЯГИВАЮЩИЕСЯ ЧАСТИЦЫ (ЭФФЕКТ НАПРАВЛЕННОГО ВЕКТОРА)
            if (visualRandom.nextFloat() < 0.6f) {
                // With 60 percent chance a particle starts inside a 7-block cube around the centre
                // and moves toward it at speed 0.2.
                double range = 3.5;
                double px = center.f_82479_ + (visualRandom.nextDouble() - 0.5) * range * 2;
                double py = center.f_82480_ + (visualRandom.nextDouble() - 0.5) * range * 2;
                double pz = center.f_82481_ + (visualRandom.nextDouble() - 0.5) * range * 2;

                // Вектор к центру (частицы летят к центру)
                Vec3 motion = center.m_82492_(px, py, pz).m_82541_().m_82490_(0.2);
                this.m_9236_().m_7106_(ParticleTypes.f_123760_, px, py, pz, motion.f_82479_, motion.f_82480_, motion.f_82481_);
            }

            // 3. КРУПНЫЕ ЩУПАЛЬЦА
            int tentaclesCount = 5 + structureRand.nextInt(3);

            // Each tentacle is sampled at 41 points along its length, from t = 0 at the centre to
            // t = 1 at the tip.
            for (int i = 0; i < tentaclesCount; i++) {
                Vec3 directionVector = new Vec3(structureRand.nextDouble() - 0.5, structureRand.nextDouble() - 0.5, structureRand.nextDouble() - 0.5).m_82541_();
                float length = 4.0f + structureRand.nextFloat() * 5.0f;
                // With 40 segments the tip is at j == 40, where the hand is attached.
                int segments = 40;

                for (int j = 0; j <= segments; j++) {
                    float t = (float)j / segments;
                    Vec3 currentBasePos = center.m_82549_(directionVector.m_82490_(t * length));

                    // Многофазные колебания
                    double wobbleAmplitude = t * 0.8;
                    // Each axis uses its own speed, phase per tentacle index and wave count along
                    // the length; wobble grows with t, from 0 at the root to ±0.8 at the tip.
                    double wX = Math.sin(time * 1.2 + i * 2 + t * Math.PI * 3) * wobbleAmplitude;
                    double wY = Math.cos(time * 1.4 + i * 3 + t * Math.PI * 2) * wobbleAmplitude;
                    double wZ = Math.sin(time * 1.1 + i * 4 + t * Math.PI * 4) * wobbleAmplitude;

                    // Добавляем дрейф для "плавающего" эффекта
                    double slowDrift = Math.sin(time * 0.3 + i);
                    // A slow drift of up to ±0.3 at the tip is added on x and z to sway the whole
                    // tentacle.
                    wX += slowDrift * t * 0.3;
                    wZ += Math.cos(time * 0.3 + i) * t * 0.3;

                    Vec3 finalPos = currentBasePos.m_82520_(wX, wY, wZ);

                    // Массивное тело - ЧЕРНЫЕ ЧАСТИЦЫ
                    if (j > 5) {
                        // Only segments after the sixth get black dust, so a short bare gap stays
                        // around the centre.
                        this.m_9236_().m_7106_(new DustParticleOptions(COLOR_OBSIDIAN, 0.7f),
                                finalPos.f_82479_, finalPos.f_82480_, finalPos.f_82481_, 0, 0, 0);
                    }

                    // СВЕТОВЫЕ ВЕНЫ (пульсация лучей)
                    double veinPulse = Math.sin(time * 2.5 - t * 8 + i);
                    // Veins light where the wave along the tentacle tops 0.9, and only on every
                    // fourth segment, so bright bands travel outward as time grows.
                    if (veinPulse > 0.9 && j % 4 == 0) {
                        Vector3f veinColor = visualRandom.nextBoolean() ? COLOR_VEIN_PURPLE : COLOR_VEIN_BLUE;
                        this.m_9236_().m_7106_(new DustParticleOptions(veinColor, 0.9f),
                                finalPos.f_82479_, finalPos.f_82480_, finalPos.f_82481_, 0, 0, 0);
                    }

                    // ОТРИСОВКА РУКИ НА КОНЦЕ
                    if (j == segments) {
                        // Passing time + i offsets each hand's finger motion so the hands do not
                        // move in step.
                        drawTentacleHand(finalPos, directionVector, time + i);
                    }
                }
            }
        }

        /**
         * Вспомогательный метод для рисования руки на конце щупальца
         */
        private void drawTentacleHand(Vec3 tipPos, Vec3 tentacleDir, double localTime) {
            // Создаём два перпендикулярных вектора
            Vec3 upish = new Vec3(0, 1, 0);
            // If the tentacle is within about 25 degrees of vertical, the x axis replaces up so
            // the cross product below does not come near zero length.
            if (Math.abs(tentacleDir.m_82526_(upish)) > 0.9) upish = new Vec3(1, 0, 0);

            // perp1 and perp2 together with the tentacle direction form three mutually
            // perpendicular unit vectors that the fingers are spread across.
            Vec3 perp1 = tentacleDir.m_82537_(upish).m_82541_();
            Vec3 perp2 = tentacleDir.m_82537_(perp1).m_82541_();

            // 3 простых пальца в разные стороны
            for(int f = 0; f < 3; f++) {
                // Создаём пальцы, торчащие по спирали
                double angle = f * (2 * Math.PI / 3) + localTime * 0.5;
                // Fingers sit 120 degrees apart and turn with localTime × 0.5; grasp swings
                // between 0.15 and 0.45, opening and closing the hand.
                double grasp = 0.3 + Math.sin(localTime * 1.5) * 0.15;

                // Пальцы торчат перпендикулярно основному телу
                Vec3 fingerDirSpread = perp1.m_82490_(Math.cos(angle)).m_82549_(perp2.m_82490_(Math.sin(angle))).m_82541_();

                // Комбинируем с основным направлением
                Vec3 fingerFinalDir = tentacleDir.m_82490_(0.5).m_82549_(fingerDirSpread.m_82490_(grasp)).m_82541_();

                // Рисуем 3 частицы пальца
                for(int p = 1; p <= 3; p++) {
                    // Three dots per finger at 0.27, 0.53 and 0.8 blocks from the tip.
                    double fingerLength = 0.8 * (p / 3.0);
                    // The finger direction mixes half the tentacle direction with grasp times the
                    // spread direction, so a larger grasp bends fingers further outward.
                    Vec3 particlePos = tipPos.m_82549_(fingerFinalDir.m_82490_(fingerLength));
                    this.m_9236_().m_7106_(new DustParticleOptions(COLOR_OBSIDIAN, 0.6f),
                            particlePos.f_82479_, particlePos.f_82480_, particlePos.f_82481_, 0, 0, 0);
                }
            }
        }

        /**
         * Draws 8 to 11 rays 4 to 7 blocks long times scale, using fixedRandom for a stable shape,
         * with a 50 percent chance of a central particle each call.
         */
        private void spawnConvergingLightning(Random fixedRandom, Vec3 centerPos, Vector3f colorStart, Vector3f colorEnd, float scale) {
            int rays = 8 + fixedRandom.nextInt(4);
            if (visualRandom.nextFloat() < 0.5f) {
                this.m_9236_().m_7106_(ParticleTypes.f_123747_, centerPos.f_82479_, centerPos.f_82480_, centerPos.f_82481_, 0, 0, 0);
            }
            for (int i = 0; i < rays; i++) {
                Vec3 dir = new Vec3(fixedRandom.nextDouble() - 0.5, fixedRandom.nextDouble() - 0.5, fixedRandom.nextDouble() - 0.5).m_82541_();
                double length = (4.0 + fixedRandom.nextDouble() * 3.0) * scale;
                Vec3 endPos = centerPos.m_82549_(dir.m_82490_(length));
                // The same fixedRandom is passed into the recursion, so its draws keep following
                // the seeded sequence and the bolts come out identical each frame.
                drawJaggedLightning(centerPos, endPos, fixedRandom, 0.3f, centerPos, colorStart, colorEnd);
            }
        }

        /**
         * Midpoint displacement: each segment of 0.7 blocks or more is split at a moved midpoint
         * and both halves recurse with chaos × 0.65. A 6-block ray with chaos 0.3 moves its
         * midpoint up to ±1.8, then the halves up to about ±0.59, until pieces fall below 0.7 and
         * are drawn.
         */
        private void drawJaggedLightning(Vec3 start, Vec3 end, Random random, float chaos, Vec3 absoluteCenter, Vector3f cStart, Vector3f cEnd) {
            double distance = start.m_82554_(end);
            if (distance < 0.7) {
                drawLineWithGradient(start, end, absoluteCenter, cStart, cEnd);
                return;
            }
            Vec3 mid = start.m_165921_(end, 0.5);
            Vec3 direction = end.m_82546_(start).m_82541_();
            Vec3 perp = direction.m_82537_(new Vec3(0, 1, 0));
            // A vertical segment has a zero cross product with the up vector, so the x axis takes
            // its place.
            if (perp.m_82556_() < 0.001) perp = direction.m_82537_(new Vec3(1, 0, 0));
            perp = perp.m_82541_().m_82524_((float) (random.nextDouble() * Math.PI * 2));

            // The offset is proportional to segment length, so short pieces barely move and the
            // bolt keeps its overall direction.
            double offsetScale = distance * chaos;
            Vec3 offset = perp.m_82490_((random.nextDouble() - 0.5) * 2 * offsetScale);
            mid = mid.m_82549_(offset);

            drawJaggedLightning(start, mid, random, chaos * 0.65f, absoluteCenter, cStart, cEnd);
            drawJaggedLightning(mid, end, random, chaos * 0.65f, absoluteCenter, cStart, cEnd);
        }

        /**
         * Each particle takes a blend from its distance to the rift centre over 7 blocks, bounded
         * to 0..1; colour runs from cStart to cEnd and size from 1.2 down to 0.5. A point 3.5
         * blocks out gets blend 0.5 and size 1.2 − 0.35 = 0.85.
         */
        private void drawLineWithGradient(Vec3 start, Vec3 end, Vec3 absoluteCenter, Vector3f cStart, Vector3f cEnd) {
            double segmentDist = start.m_82554_(end);
            // At least one step, so very short leaf segments still draw both end particles.
            int particlesCount = Math.max(1, (int) (segmentDist * 3));

            for (int i = 0; i <= particlesCount; i++) {
                double t = (double) i / particlesCount;
                Vec3 pos = start.m_165921_(end, t);

                double distToCenter = pos.m_82554_(absoluteCenter);
                double maxRadius = 7.0;
                float blendFactor = (float) Mth.m_14008_(distToCenter / maxRadius, 0.0, 1.0);

                Vector3f color = new Vector3f(
                        Mth.m_14179_(blendFactor, cStart.x(), cEnd.x()),
                        Mth.m_14179_(blendFactor, cStart.y(), cEnd.y()),
                        Mth.m_14179_(blendFactor, cStart.z(), cEnd.z())
                );

                float size = 1.2f - (blendFactor * 0.7f);
                this.m_9236_().m_7106_(new DustParticleOptions(color, size), pos.f_82479_, pos.f_82480_, pos.f_82481_, 0, 0, 0);
            }
        }

        // Геттеры / Сеттеры
        public void setTargetDimension(String dim) { this.f_19804_.m_135381_(TARGET_DIM, dim); }
        /**
         * All getters and setters go through synched data, so values set on the server reach
         * clients, and the visuals depend on that.
         */
        public String getTargetDimension() { return this.f_19804_.m_135370_(TARGET_DIM); }
        public void setCreatorLevel(int lvl) { this.f_19804_.m_135381_(CREATOR_LEVEL, lvl); }
        public int getCreatorLevel() { return this.f_19804_.m_135370_(CREATOR_LEVEL); }
        public void setTier(int tier) { this.f_19804_.m_135381_(TIER, tier); }
        public int getTier() { return this.f_19804_.m_135370_(TIER); }
        public void setStabilization(int val) { this.f_19804_.m_135381_(STABILIZATION, val); }
        public int getStabilization() { return this.f_19804_.m_135370_(STABILIZATION); }

        // Аксессоры для Шивания
        public int getRiftState() { return this.f_19804_.m_135370_(STATE); }
        public void setRiftState(int state) { this.f_19804_.m_135381_(STATE, state); }
        public int getStitchIndex() { return this.f_19804_.m_135370_(STITCH_INDEX); }
        public void setStitchIndex(int index) { this.f_19804_.m_135381_(STITCH_INDEX, index); }
        /**
         * An empty Optional comes back as null, and setPlayerID(null) stores an empty one, so
         * callers check for null rather than Optional.
         */
        public UUID getPlayerID() { return this.f_19804_.m_135370_(PLAYER_ID).orElse(null); }
        public void setPlayerID(UUID id) { this.f_19804_.m_135381_(PLAYER_ID, Optional.ofNullable(id)); }
        public CompoundTag getStitchPoints() { return this.f_19804_.m_135370_(STITCH_POINTS_DATA); }
        public void setStitchPoints(CompoundTag tag) { this.f_19804_.m_135381_(STITCH_POINTS_DATA, tag); }

        @Override
        protected void m_7378_(CompoundTag tag) {
            // Reads the same keys m_7380_ writes; each synched value is kept at its default when
            // its key is absent.
            this.age = tag.m_128451_("Age");
            if (tag.m_128441_("TargetDim")) this.setTargetDimension(tag.m_128461_("TargetDim"));
            if (tag.m_128441_("CreatorLvl")) this.setCreatorLevel(tag.m_128451_("CreatorLvl"));
            if (tag.m_128441_("Tier")) this.setTier(tag.m_128451_("Tier"));
            if (tag.m_128441_("Stabilization")) this.setStabilization(tag.m_128451_("Stabilization"));
            if (tag.m_128441_("RiftState")) this.setRiftState(tag.m_128451_("RiftState"));
            if (tag.m_128441_("StitchIndex")) this.setStitchIndex(tag.m_128451_("StitchIndex"));
            if (tag.m_128403_("PlayerID")) this.setPlayerID(tag.m_128342_("PlayerID"));
            if (tag.m_128441_("StitchPoints")) this.setStitchPoints(tag.m_128469_("StitchPoints"));

            // maxAge is not saved and is rebuilt on load. Tiers 3 and 4 get Integer.MAX_VALUE, so
            // a reloaded tier 3 no longer ends by age. Lower tiers get (2 + creator level)
            // minutes, for example creator level 3 gives 6000 ticks, in place of the random
            // lifespan from creation.
            if (this.getTier() == 3 || this.getTier() == 4) this.maxAge = Integer.MAX_VALUE;
            else this.maxAge = (2 + getCreatorLevel()) * 1200;
        }

        @Override
        protected void m_7380_(CompoundTag tag) {
            // Age is saved, but maxAge is not, so the remaining time after a reload follows the
            // formula in m_7378_.
            tag.m_128405_("Age", this.age);
            tag.m_128359_("TargetDim", this.getTargetDimension());
            tag.m_128405_("CreatorLvl", this.getCreatorLevel());
            tag.m_128405_("Tier", this.getTier());
            tag.m_128405_("Stabilization", this.getStabilization());
            tag.m_128405_("RiftState", this.getRiftState());
            tag.m_128405_("StitchIndex", this.getStitchIndex());
            // The owner is written only when present, matching the presence check in m_7378_.
            if (this.getPlayerID() != null) tag.m_128362_("PlayerID", this.getPlayerID());
            tag.m_128365_("StitchPoints", this.getStitchPoints());
        }

        @Override
        public Packet<ClientGamePacketListener> m_5654_() {
            // Forge's spawning packet lets the client build the rift through the registered type
            // factory, that is, the two-argument constructor.
            return NetworkHooks.getEntitySpawningPacket(this);
        }
    }
}
