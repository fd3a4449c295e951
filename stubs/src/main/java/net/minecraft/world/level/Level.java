// Host stand-in for the Minecraft API: a dimension's blocks, block entities, entities, chunks and time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.CapabilityProvider;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Unlike Minecraft, blocks, block entities and entities sit in level-wide maps and a list, not in
 * chunk sections; chunks hold only capabilities, and an unloaded chunk's block entities wait as
 * tags until it is asked for again.
 */
public abstract class Level extends CapabilityProvider<Level> implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private DamageSources damageSources;
    private ChunkSource chunkSource;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockEntity, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();
    private final Map<Long, CompoundTag> parked = new LinkedHashMap<>(); // unloaded chunks: "Caps", "BlockEntities"
    private long gameTime, dayTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, RegistryAccess registryAccess) {
        super(Level.class);
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.registryAccess = registryAccess;
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }
    /**
     * Minecraft judges day by sky darkness and the dimension type; here it is day for ticks 0 to
     * 12999 of each 24000, in every dimension.
     */
    public boolean m_46461_() { return dayTime % 24000L < 13000L; }
    public void hostSetTimes(long gameTime, long dayTime) { this.gameTime = gameTime; this.dayTime = dayTime; }
    public RegistryAccess m_9598_() { return registryAccess; }

    public DamageSources m_269111_() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess);
        return damageSources;
    }

    /**
     * Minecraft reads the shared spawn from level data; this stub always gives 0, 64, 0.
     */
    public BlockPos m_220360_() { return new BlockPos(0, 64, 0); }
    @Override public boolean m_5776_() { return f_46443_; }
    @Override public MinecraftServer m_7654_() { return null; }

    @Override public ChunkSource m_7726_() {
        if (chunkSource == null) chunkSource = new ChunkSource(this) { };
        return chunkSource;
    }

    // ---- blocks ----
    private boolean flat() { return dimension == f_46428_ || dimension == f_46429_; }
    @Override public int m_141937_() { return dimension == f_46429_ ? 0 : -64; }
    @Override public int m_151558_() { return dimension == f_46429_ ? 256 : 320; }

    /**
     * Minecraft generates terrain; here a position never set is stone from the bottom up to y 63
     * in the overworld and nether, and air everywhere else.
     */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState s = blocks.get(pos);
        if (s != null) return s;
        int y = pos.m_123342_();
        return (flat() && y >= m_141937_() && y < 64 ? Blocks.hostStone : Blocks.f_50016_).m_49966_();
    }

    /**
     * Unlike Minecraft, flag 1 updates no neighbours, no shape or light updates run, the new
     * block's placement hook is not called, and the old block's removal hook always gets false for
     * moving; only flag 2 is acted on, through m_7260_.
     */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_()) return false;
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        hostChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        blocks.put(pos, state);
        if (!f_46443_) old.m_60734_().m_6810_(old, this, pos, state, false);
        BlockEntity be = blockEntities.get(pos);
        if (be != null && old.m_60734_() != state.m_60734_()) {
            hostRemoveBlockEntity(pos);
            be = null;
        }
        if (be != null) be.hostSetBlockState(state);
        else if (m_8055_(pos) == state && state.m_60734_() instanceof EntityBlock eb) {
            BlockEntity created = eb.m_142194_(pos, state);
            if (created != null) hostSetBlockEntity(created);
        }
        if ((flags & 2) != 0 && !f_46443_) m_7260_(pos, old, state, flags);
        return true;
    }

    /** Server: sends the block change to clients (ServerLevel overrides). */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) { }

    /**
     * Minecraft creates a missing block entity for an entity block when asked here; this stub
     * returns null unless one was set or came back with its parked chunk.
     */
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        if (!parked.isEmpty() && parked.containsKey(ChunkPos.m_45589_(pos.m_123341_() >> 4, pos.m_123343_() >> 4)))
            hostChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        return blockEntities.get(pos);
    }

    /** Puts a block entity at its position: level set, onLoad, ticker asked once. */
    @SuppressWarnings("unchecked")
    public void hostSetBlockEntity(BlockEntity be) {
        BlockPos pos = be.m_58899_();
        BlockEntity old = blockEntities.get(pos);
        if (old != null && old != be) hostRemoveBlockEntity(pos);
        be.hostSetLevel(this);
        blockEntities.put(pos, be);
        be.onLoad();
        BlockState state = m_8055_(pos);
        if (blockEntities.get(pos) == be && state.m_60734_() instanceof EntityBlock eb) {
            BlockEntityTicker<?> t = eb.m_142354_(this, state, be.hostType());
            if (t != null) tickers.put(be, (BlockEntityTicker<BlockEntity>) t);
        }
    }

    public void m_46747_(BlockPos pos) { hostRemoveBlockEntity(pos.m_7949_()); }

    /** Removes the block entity there (setRemoved). */
    public void hostRemoveBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be == null) return;
        tickers.remove(be);
        be.m_7651_();
    }

    public Collection<BlockEntity> hostBlockEntities() { return new ArrayList<>(blockEntities.values()); }

    // ---- entities ----
    public List<Entity> hostEntities() { return entities; }

    public void hostAddEntity(Entity e) {
        e.hostSetLevel(this);
        if (!entities.contains(e)) entities.add(e);
    }

    public void hostRemoveEntity(Entity e) { entities.remove(e); }

    public Entity m_6815_(int id) {
        for (Entity e : entities) if (e.m_19879_() == id) return e;
        return null;
    }

    @Override
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities)
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box)) out.add(type.cast(e));
        return out;
    }

    @Override
    public List<Entity> m_45933_(Entity except, AABB box) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) if (e != except && !e.m_213877_() && e.m_20191_().m_82381_(box)) out.add(e);
        return out;
    }

    @Override
    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) out.add(p);
        return out;
    }

    // ---- ticking ----
    public void hostTickLevel() {
        gameTime++;
        dayTime++;
        for (Entity e : new ArrayList<>(entities)) if (!(e instanceof Player) && !e.m_213877_() && entities.contains(e)) e.m_8119_();
        entities.removeIf(Entity::m_213877_);
        for (Map.Entry<BlockEntity, BlockEntityTicker<BlockEntity>> t : new ArrayList<>(tickers.entrySet())) {
            BlockEntity be = t.getKey();
            if (be.hostIsRemoved() || blockEntities.get(be.m_58899_()) != be) continue;
            t.getValue().tick(this, be.m_58899_(), m_8055_(be.m_58899_()), be);
        }
    }

    // ---- chunks ----
    /** The chunk; if not loaded it is created (capabilities attached) and what it held when unloaded comes back. */
    public LevelChunk hostChunk(int cx, int cz) {
        long k = ChunkPos.m_45589_(cx, cz);
        LevelChunk c = chunks.get(k);
        if (c == null) {
            c = new LevelChunk(this, new ChunkPos(cx, cz));
            chunks.put(k, c);
            CompoundTag park = parked.remove(k);
            if (park != null) {
                c.hostDeserializeCaps(park.m_128469_("Caps"));
                for (CompoundTag t : compounds(park, "BlockEntities")) loadBlockEntity(t);
            }
        }
        return c;
    }

    public LevelChunk hostChunkIfLoaded(int cx, int cz) { return chunks.get(ChunkPos.m_45589_(cx, cz)); }

    public Collection<LevelChunk> hostChunks() { return new ArrayList<>(chunks.values()); }

    /** Posts ChunkEvent.Unload, then keeps the chunk's caps and block entities aside (these get setRemoved) until it reloads. */
    public void hostUnloadChunk(int cx, int cz) {
        long k = ChunkPos.m_45589_(cx, cz);
        LevelChunk c = chunks.get(k);
        if (c == null) return;
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Unload(c, this));
        CompoundTag park = new CompoundTag();
        park.m_128365_("Caps", c.hostSerializeCaps());
        ListTag bes = new ListTag();
        for (BlockEntity be : hostBlockEntities())
            if (be.m_58899_().m_123341_() >> 4 == cx && be.m_58899_().m_123343_() >> 4 == cz) {
                bes.add(be.hostSaveFull());
                hostRemoveBlockEntity(be.m_58899_());
            }
        park.m_128365_("BlockEntities", bes);
        chunks.remove(k);
        parked.put(k, park);
    }

    public LevelChunk m_46745_(BlockPos pos) { return hostChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    @Override public LevelChunk m_6325_(int chunkX, int chunkZ) { return hostChunk(chunkX, chunkZ); }

    /** Inside the build height and in a loaded chunk or within 10 chunks of a player of this level. */
    public boolean m_46749_(BlockPos pos) {
        if (pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_()) return false;
        int cx = pos.m_123341_() >> 4, cz = pos.m_123343_() >> 4;
        if (chunks.containsKey(ChunkPos.m_45589_(cx, cz))) return true;
        for (Player p : m_6907_()) {
            ChunkPos c = p.m_146902_();
            if (Math.abs(c.f_45578_ - cx) <= 10 && Math.abs(c.f_45579_ - cz) <= 10) return true;
        }
        return false;
    }

    // ---- explosions, sounds ----
    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        // Unlike Minecraft's ray-cast explosion, every non-air block inside the radius is listed
        // whatever its blast resistance, and each entity counts as fully exposed.
        Explosion ex = new Explosion(this, source, x, y, z, radius, interaction);
        if (f_46443_ || MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Start(this, ex))) return ex;
        BlockPos c = BlockPos.m_274561_(x, y, z);
        int r = (int) Math.ceil(radius);
        for (int dx = -r; dx <= r; dx++)
            for (int dy = -r; dy <= r; dy++)
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos p = c.m_7918_(dx, dy, dz);
                    double ox = p.m_123341_() + 0.5 - x, oy = p.m_123342_() + 0.5 - y, oz = p.m_123343_() + 0.5 - z;
                    if (ox * ox + oy * oy + oz * oz <= radius * radius && !m_8055_(p).m_60795_()) ex.m_46081_().add(p);
                }
        double reach = radius * 2.0;
        List<Entity> hit = new ArrayList<>();
        for (Entity e : m_45933_(source, new AABB(c).m_82400_(reach + 1))) if (e.m_20275_(x, y, z) <= reach * reach) hit.add(e);
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, ex, hit, ex.m_46081_()));
        for (Entity e : new ArrayList<>(hit)) {
            // With exposure fixed at 1, radius 4 gives reach 8, so an entity 4 away gets impact
            // 0.5 and (0.25 + 0.5) / 2 * 7 * 8 + 1 = 22 damage; Minecraft also scales the
            // knockback by Blast Protection.
            double impact = 1.0 - Math.sqrt(e.m_20275_(x, y, z)) / reach;
            if (impact <= 0) continue;
            e.m_6469_(explosionDamage(), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            Vec3 dir = e.m_20182_().m_82492_(x, y, z).m_82541_();
            e.m_20256_(e.m_20184_().m_82549_(dir.m_82490_(impact)));
        }
        // Blocks are simply set to air here, with no drops or fire, and the game rules Minecraft
        // consults for mob and TNT explosions are not checked.
        if (interaction != ExplosionInteraction.NONE)
            for (BlockPos p : new ArrayList<>(ex.m_46081_())) m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
        return ex;
    }

    /**
     * Minecraft builds this source from the explosion's entities; this stub passes none of them
     * in.
     */
    private DamageSource explosionDamage() {
        try {
            return m_269111_().hostSource("minecraft:explosion");
        } catch (RuntimeException e) {
            return m_269111_().m_269425_();
        }
    }

    /**
     * Plays and sends nothing here; in Minecraft a server level broadcasts the sound to nearby
     * players.
     */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) { }

    public void m_245747_(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) { }

    // ---- save / load ----
    /** Blocks, block entities, chunk capabilities and non-player entities. */
    public CompoundTag hostSave() {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            ResourceLocation key = e.getValue().m_60734_().hostKey();
            if (key == null) continue;
            CompoundTag b = posTag(e.getKey());
            b.m_128359_("Block", key.toString());
            b.m_128359_("State", e.getValue().hostKey());
            list.add(b);
        }
        tag.m_128365_("Blocks", list);
        list = new ListTag();
        for (BlockEntity be : blockEntities.values()) list.add(be.hostSaveFull());
        for (CompoundTag park : parked.values()) list.addAll(compounds(park, "BlockEntities"));
        tag.m_128365_("BlockEntities", list);
        list = new ListTag();
        for (LevelChunk c : chunks.values()) {
            CompoundTag t = new CompoundTag();
            t.m_128405_("x", c.m_7697_().f_45578_);
            t.m_128405_("z", c.m_7697_().f_45579_);
            t.m_128365_("Caps", c.hostSerializeCaps());
            list.add(t);
        }
        for (Map.Entry<Long, CompoundTag> e : parked.entrySet()) {
            CompoundTag t = new CompoundTag();
            t.m_128405_("x", (int) (long) e.getKey());
            t.m_128405_("z", (int) (e.getKey() >> 32));
            t.m_128365_("Caps", e.getValue().m_128469_("Caps"));
            list.add(t);
        }
        tag.m_128365_("Chunks", list);
        list = new ListTag();
        for (Entity e : entities) {
            if (e instanceof Player || e.m_213877_()) continue;
            ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
            if (key == null) continue;
            CompoundTag t = new CompoundTag();
            t.m_128359_("Type", key.toString());
            t.m_128365_("Data", e.hostSave());
            list.add(t);
        }
        tag.m_128365_("Entities", list);
        return tag;
    }

    public void hostLoad(CompoundTag tag) {
        for (CompoundTag b : compounds(tag, "Blocks")) {
            Block block = Block.hostByKey(b.m_128461_("Block"));
            if (block == null) continue;
            BlockState state = block.m_49966_();
            for (BlockState s : block.hostStateDefinition().hostStates())
                if (s.hostKey().equals(b.m_128461_("State"))) state = s;
            blocks.put(pos(b), state);
        }
        for (CompoundTag t : compounds(tag, "Chunks"))
            hostChunk(t.m_128451_("x"), t.m_128451_("z")).hostDeserializeCaps(t.m_128469_("Caps"));
        for (CompoundTag t : compounds(tag, "BlockEntities")) loadBlockEntity(t);
        for (CompoundTag t : compounds(tag, "Entities")) {
            ResourceLocation key = ResourceLocation.m_135820_(t.m_128461_("Type"));
            EntityType<?> type = key == null ? null : ForgeRegistries.ENTITY_TYPES.getValue(key);
            if (type == null) continue;
            Entity e = type.hostCreate(this);
            e.hostLoad(t.m_128469_("Data"));
            hostAddEntity(e);
        }
    }

    private void loadBlockEntity(CompoundTag t) {
        BlockPos pos = pos(t);
        BlockState state = m_8055_(pos);
        if (!(state.m_60734_() instanceof EntityBlock eb)) return;
        BlockEntity be = eb.m_142194_(pos, state);
        if (be == null) return;
        hostChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        be.m_142466_(t);
        hostSetBlockEntity(be);
    }

    private static List<CompoundTag> compounds(CompoundTag tag, String key) {
        ListTag list = tag.m_128437_(key, 10);
        List<CompoundTag> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) out.add(list.m_128728_(i));
        return out;
    }

    private static CompoundTag posTag(BlockPos pos) {
        CompoundTag t = new CompoundTag();
        t.m_128405_("x", pos.m_123341_());
        t.m_128405_("y", pos.m_123342_());
        t.m_128405_("z", pos.m_123343_());
        return t;
    }

    private static BlockPos pos(CompoundTag t) { return new BlockPos(t.m_128451_("x"), t.m_128451_("y"), t.m_128451_("z")); }
}
