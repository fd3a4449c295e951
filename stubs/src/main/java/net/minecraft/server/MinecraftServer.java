// Host stand-in for the Minecraft API: the integrated server (levels, players, commands, tick loop, saving).
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.HostNbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.LogicalSide;

/**
 * Runs a whole server in one process with no tick loop of its own: hostStart must be called first
 * to load saved state and create the levels, then the caller calls hostTick once per tick and
 * hostSave or hostStop to write the world files.
 */
public class MinecraftServer implements CommandSource {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Map<String, String> userCache = new LinkedHashMap<>();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private RegistryAccess registryAccess;
    private Commands commands;
    private long tickCount;
    private final List<TickTask> tasks = new ArrayList<>();
    public final List<String> hostConsole = new ArrayList<>();

    public MinecraftServer(Path worldDir) { this.worldDir = worldDir.toAbsolutePath(); }

    public void hostStart() {
        try {
            Files.createDirectories(worldDir.resolve("data"));
            Files.createDirectories(worldDir.resolve("playerdata"));
            Path cache = worldDir.resolve("usercache.json");
            if (Files.exists(cache)) try (Reader r = Files.newBufferedReader(cache, StandardCharsets.UTF_8)) {
                Map<String, String> m = GSON.fromJson(r, new TypeToken<Map<String, String>>() {}.getType());
                if (m != null) userCache.putAll(m);
            }
        } catch (IOException e) { throw new RuntimeException(e); }
        // The registry access holds damage types only; other registries that Minecraft loads from
        // data are absent.
        registryAccess = buildRegistryAccess(hostScanData("damage_type"));
        // Levels come from this fixed list plus dimension JSON on the class path, not from the
        // world's saved settings as in Minecraft.
        Set<ResourceLocation> dims = new LinkedHashSet<>(List.of(new ResourceLocation("minecraft", "overworld"),
                new ResourceLocation("minecraft", "the_nether"), new ResourceLocation("minecraft", "the_end")));
        dims.addAll(hostScanData("dimension").keySet());
        dims.add(new ResourceLocation("junctionworlds", "helheim"));
        dims.add(new ResourceLocation("junctionworlds", "amenti"));
        dims.add(new ResourceLocation("theabyss", "the_abyss"));
        for (ResourceLocation loc : dims) {
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, loc);
            levels.put(key, new ServerLevel(this, key, registryAccess, levelRoot(key).resolve("data")));
        }
        CompoundTag main = HostNbtIo.read(worldDir.resolve("level.dat"));
        if (main != null) tickCount = main.m_128454_("Ticks");
        for (ServerLevel level : levels.values()) {
            CompoundTag tag = HostNbtIo.read(levelRoot(level.m_46472_()).resolve("host_level.dat"));
            if (tag == null) continue;
            level.hostLoad(tag.m_128469_("Level"));
            level.hostSetTimes(tag.m_128454_("GameTime"), tag.m_128454_("DayTime"));
        }
        host.ModLoader.loadConfigs(ModConfig.Type.SERVER, worldDir.resolve("serverconfig"));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
        commands = new Commands();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
    }

    private Path levelRoot(ResourceKey<Level> key) {
        if (key == Level.f_46428_) return worldDir;
        String[] id = key.m_135782_().toString().split(":", 2);
        return worldDir.resolve("dimensions").resolve(id[0]).resolve(id[1]);
    }

    public void hostTick() {
        // Dead players are respawned by the server at the start of each tick, where in Minecraft
        // the client must ask for the respawn.
        for (ServerPlayer p : new ArrayList<>(playerList.m_11314_()))
            if (p.m_21223_() <= 0 || !p.m_6084_()) playerList.hostRespawn(p, true);
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, this));
        Set<ServerPlayer> ticked = new HashSet<>();
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level, () -> true));
            level.hostTickLevel();
            for (ServerPlayer p : level.m_6907_()) {
                if (!ticked.add(p) || p.m_9236_() != level) continue;
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
                p.m_8119_();
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level, () -> true));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, this));
        List<TickTask> due = new ArrayList<>(tasks);
        tasks.clear();
        due.forEach(TickTask::run);
    }

    /** tell: the task runs after the current tick. */
    public void m_6937_(TickTask task) { tasks.add(task); }

    public int m_129921_() { return (int) tickCount; }

    public void hostSave() {
        for (ServerPlayer p : playerList.m_11314_()) playerList.hostSave(p);
        for (ServerLevel level : levels.values()) {
            CompoundTag tag = new CompoundTag();
            tag.m_128365_("Level", level.hostSave());
            tag.m_128356_("GameTime", level.m_46467_());
            tag.m_128356_("DayTime", level.m_46468_());
            HostNbtIo.write(tag, levelRoot(level.m_46472_()).resolve("host_level.dat"));
            level.m_8895_().hostSave();
        }
        CompoundTag main = new CompoundTag();
        main.m_128356_("Ticks", tickCount);
        HostNbtIo.write(main, worldDir.resolve("level.dat"));
        try (Writer w = Files.newBufferedWriter(worldDir.resolve("usercache.json"), StandardCharsets.UTF_8)) {
            GSON.toJson(userCache, w);
        } catch (IOException e) { throw new RuntimeException(e); }
    }

    public void hostStop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        hostSave();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    public int hostRunCommand(CommandSourceStack source, String line) { return commands.m_230957_(source, line); }

    public Path hostWorldDir() { return worldDir; }

    public void hostRemember(GameProfile profile) { userCache.put(profile.getName(), profile.getId().toString()); }

    /** Online players and players with a saved file in playerdata, by name (case-insensitive); null if unknown. */
    public GameProfile hostKnownProfile(String name) {
        ServerPlayer online = playerList.m_11255_(name);
        if (online != null) return online.m_36316_();
        for (Map.Entry<String, String> e : userCache.entrySet())
            if (e.getKey().equalsIgnoreCase(name) && Files.exists(worldDir.resolve("playerdata").resolve(e.getValue() + ".dat")))
                return new GameProfile(UUID.fromString(e.getValue()), e.getKey());
        return null;
    }

    /** The cached uuid for a name (case-insensitive), or null. */
    public UUID hostCachedUuid(String name) {
        for (Map.Entry<String, String> e : userCache.entrySet())
            if (e.getKey().equalsIgnoreCase(name)) return UUID.fromString(e.getValue());
        return null;
    }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public Set<ResourceKey<Level>> m_129784_() { return Collections.unmodifiableSet(levels.keySet()); }
    public PlayerList m_6846_() { return playerList; }
    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.hostId()).normalize(); }
    public Commands m_129892_() { return commands; }

    public CommandSourceStack m_129893_() {
        ServerLevel o = m_129783_();
        // The console source stands at a fixed 0, 64, 0, where Minecraft uses the overworld's
        // shared spawn position.
        return new CommandSourceStack(this, new Vec3(0, 64, 0), o, 4, "Server", Component.m_237113_("Server"), this, null);
    }

    @Override
    public void m_213846_(Component message) {
        String s = message.getString();
        hostConsole.add(s);
        System.out.println(s);
    }

    /** Damage types: data/NS/damage_type/NAME.json on the class path plus vanilla in_fire, magic and generic. */
    private static RegistryAccess buildRegistryAccess(Map<ResourceLocation, String> damageTypes) {
        // Only three vanilla types are registered, and JSON gives just message_id and exhaustion;
        // Minecraft registers all vanilla types and also reads scaling, effects and death message
        // type.
        Registry.HostSimple<DamageType> reg = Registry.hostSimple(Registries.f_268580_);
        reg.hostRegister(new ResourceLocation("minecraft", "in_fire"), new DamageType("inFire", 0.1F));
        reg.hostRegister(new ResourceLocation("minecraft", "magic"), new DamageType("magic", 0.0F));
        reg.hostRegister(new ResourceLocation("minecraft", "generic"), new DamageType("generic", 0.0F));
        for (Map.Entry<ResourceLocation, String> e : damageTypes.entrySet()) {
            String msgId = e.getKey().m_135815_();
            float exhaustion = 0;
            try {
                com.google.gson.JsonObject o = com.google.gson.JsonParser.parseString(e.getValue()).getAsJsonObject();
                if (o.has("message_id")) msgId = o.get("message_id").getAsString();
                if (o.has("exhaustion")) exhaustion = o.get("exhaustion").getAsFloat();
            } catch (RuntimeException ignored) { }
            reg.hostRegister(e.getKey(), new DamageType(msgId, exhaustion));
        }
        return RegistryAccess.hostOf(Map.of(Registries.f_268580_, reg));
    }


    /** Every data/&lt;ns&gt;/&lt;kind&gt;/&lt;path&gt;.json on the class path (directories and jars), as id → JSON text. */
    public static Map<ResourceLocation, String> hostScanData(String kind) {
        Pattern pat = Pattern.compile("data/([a-z0-9_.-]+)/" + Pattern.quote(kind) + "/([a-z0-9_./-]+)\\.json");
        Map<ResourceLocation, String> out = new LinkedHashMap<>();
        for (Path entry : host.ModLoader.hostClassPath()) {
            try {
                if (Files.isDirectory(entry)) {
                    if (!Files.isDirectory(entry.resolve("data"))) continue;
                    try (Stream<Path> s = Files.walk(entry.resolve("data"))) {
                        for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                            Matcher m = pat.matcher(entry.relativize(f).toString().replace('\\', '/'));
                            if (m.matches()) out.putIfAbsent(new ResourceLocation(m.group(1), m.group(2)), Files.readString(f));
                        }
                    }
                } else if (Files.isRegularFile(entry)) {
                    try (ZipFile z = new ZipFile(entry.toFile())) {
                        for (ZipEntry ze : Collections.list(z.entries())) {
                            Matcher m = pat.matcher(ze.getName());
                            if (!m.matches()) continue;
                            try (InputStream in = z.getInputStream(ze)) {
                                out.putIfAbsent(new ResourceLocation(m.group(1), m.group(2)), new String(in.readAllBytes(), StandardCharsets.UTF_8));
                            }
                        }
                    }
                }
            } catch (IOException | RuntimeException ignored) { }
        }
        return out;
    }
}
