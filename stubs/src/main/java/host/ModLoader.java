// Host stand-in for the Forge mod loader: finds the mod on the class path, constructs it and fires the loading events.
package host;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegisterEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModLoader {
    private static final Logger LOG = LoggerFactory.getLogger("ModLoader");
    private static final byte[] MARK = "net/minecraftforge/fml/common/Mod".getBytes(StandardCharsets.US_ASCII);
    private static final String[] SKIP = {"net/minecraft/", "net/minecraftforge/", "com/mojang/", "host/", "META-INF/"};
    private static final Map<ModConfig.Type, List<IConfigSpec<?>>> CONFIGS = new EnumMap<>(ModConfig.Type.class);
    private static final Map<String, Object> MODS = new LinkedHashMap<>();
    private static IEventBus modBus;
    private static boolean loaded;

    private ModLoader() {
    }

    public static synchronized IEventBus modBus() {
        if (modBus == null) modBus = new EventBus("MOD");
        return modBus;
    }

    /** Specs given to ModLoadingContext.registerConfig, by type. */
    public static Map<ModConfig.Type, List<IConfigSpec<?>>> hostConfigs() {
        return CONFIGS;
    }


    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        ClassLoader cl = ModLoader.class.getClassLoader();
        List<Class<?>> mods = new ArrayList<>(), subscribers = new ArrayList<>();
        for (String name : scan()) {
            Class<?> c;
            try {
                c = Class.forName(name, false, cl);
            } catch (Throwable t) {
                LOG.warn("Skipping {}: {}", name, t.toString());
                continue;
            }
            if (c.isAnnotationPresent(Mod.class)) mods.add(c);
            if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(c);
        }
        if (mods.isEmpty()) LOG.warn("No @Mod class found on the class path");
        IEventBus bus = modBus();
        for (Class<?> c : mods) {
            String id = c.getAnnotation(Mod.class).value();
            LOG.info("Constructing mod {} ({})", id, c.getName());
            MODS.put(id, construct(c));
        }
        // Both physical sides run in this host, so every subscriber is registered whatever its Dist list.
        for (Class<?> c : subscribers) {
            Mod.EventBusSubscriber.Bus which = c.getAnnotation(Mod.EventBusSubscriber.class).bus();
            LOG.debug("Subscriber {} on {}", c.getName(), which);
            which.hostBus().register(c);
        }
        List<ResourceLocation> order = new ArrayList<>();
        order.add(new ResourceLocation("minecraft", "block"));
        order.add(new ResourceLocation("minecraft", "item"));
        for (ResourceLocation r : RegisterEvent.hostUsedRegistries()) if (!order.contains(r)) order.add(r);
        for (ResourceLocation r : order) bus.post(new RegisterEvent(r));
        // Only COMMON and CLIENT specs are read, once, during loading. SERVER specs, which Forge
        // reads per world when a server starts, are never loaded here, and no file watching
        // triggers a reload.
        for (ModConfig.Type t : List.of(ModConfig.Type.COMMON, ModConfig.Type.CLIENT))
            loadConfigs(t, FMLPaths.CONFIGDIR.get());
        bus.post(new RegisterCapabilitiesEvent());
        bus.post(new FMLCommonSetupEvent());
        bus.post(new FMLClientSetupEvent());
        bus.post(new RegisterKeyMappingsEvent());
        bus.post(new RegisterGuiOverlaysEvent());
        // Forge posts this when the creative tabs are rebuilt, not during mod loading; here it is
        // posted once, at the end of loading.
        bus.post(new BuildCreativeModeTabContentsEvent());
        LOG.info("Mod loading done: {}", MODS.keySet());
    }


    /**
     * Reads the specs of one type from dir/<modid>-<type>.toml as Forge does: a missing or invalid
     * value takes its default and is written back (a missing file is written whole), then
     * ModConfigEvent.Loading goes to the mod bus.
     */
    public static void loadConfigs(ModConfig.Type type, Path dir) {
        // Every config file takes the first constructed mod's id (an empty prefix if there is
        // none), whereas Forge uses the id of the mod that registered each spec.
        String modId = MODS.isEmpty() ? "" : MODS.keySet().iterator().next();
        for (IConfigSpec<?> spec : CONFIGS.getOrDefault(type, List.of())) {
            Path file = dir.resolve(modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
            try {
                Files.createDirectories(dir);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance())
                    .preserveInsertionOrder().sync().build()) {
                boolean write = !Files.exists(file);
                config.load();
                for (ForgeConfigSpec.ConfigValue<?> v : ((ForgeConfigSpec) spec).hostValues().values()) {
                    if (!v.hostLoad(config.get(v.getPath()))) {
                        config.set(v.getPath(), v.hostDefault());
                        write = true;
                    }
                    if (v.hostComment() != null) config.setComment(v.getPath(), " " + v.hostComment());
                }
                if (write) config.save();
            }
            modBus().post(new ModConfigEvent.Loading(new ModConfig(type, spec, modId)));
        }
    }

    /**
     * An exception thrown by the mod constructor is rethrown here directly (checked ones wrapped
     * in RuntimeException), whereas FML collects it as a mod loading error.
     */
    private static Object construct(Class<?> c) {
        try {
            for (Constructor<?> k : c.getDeclaredConstructors()) {
                k.setAccessible(true);
                if (k.getParameterCount() == 0) return k.newInstance();
                if (k.getParameterCount() == 1 && k.getParameterTypes()[0] == FMLJavaModLoadingContext.class)
                    return k.newInstance(FMLJavaModLoadingContext.get());
            }
            throw new IllegalStateException("No usable constructor on @Mod class " + c.getName());
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            if (t instanceof RuntimeException r) throw r;
            if (t instanceof Error er) throw er;
            throw new RuntimeException(t);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    // ---- class path scan: class names (outside the host's own packages) whose bytes mention the @Mod annotations

    private static List<String> scan() {
        Set<String> names = new TreeSet<>();
        for (Path r : hostClassPath()) scanRoot(r, names);
        return new ArrayList<>(names);
    }

    /** Class-path entries (also those of URL class loaders and the host's own location), following the Class-Path of jar manifests (surefire's manifest-only jar). */
    public static List<Path> hostClassPath() {
        Deque<Path> todo = new ArrayDeque<>();
        for (String p : System.getProperty("java.class.path", "").split(File.pathSeparator))
            if (!p.isEmpty()) todo.add(Paths.get(p).toAbsolutePath());
        for (ClassLoader l = Thread.currentThread().getContextClassLoader(); l != null; l = l.getParent())
            if (l instanceof URLClassLoader u) for (URL url : u.getURLs()) addUrl(todo, url);
        try {
            addUrl(todo, ModLoader.class.getProtectionDomain().getCodeSource().getLocation());
        } catch (RuntimeException ignored) {
        }
        Set<Path> seen = new LinkedHashSet<>();
        while (!todo.isEmpty()) {
            Path p = todo.poll();
            if (!seen.add(p) || !Files.isRegularFile(p)) continue;
            try (JarFile jar = new JarFile(p.toFile())) {
                Manifest mf = jar.getManifest();
                String cp = mf == null ? null : mf.getMainAttributes().getValue("Class-Path");
                if (cp != null) for (String e : cp.trim().split("\\s+")) addUrl(todo, new URL(p.toUri().toURL(), e));
            } catch (IOException ignored) {
            }
        }
        return new ArrayList<>(seen);
    }

    private static void addUrl(Collection<Path> roots, URL url) {
        try {
            if ("file".equals(url.getProtocol())) roots.add(Paths.get(url.toURI()).toAbsolutePath());
        } catch (Exception ignored) {
        }
    }

    private static void scanRoot(Path root, Set<String> names) {
        if (!Files.exists(root)) return;
        if (Files.isDirectory(root)) {
            try (Stream<Path> s = Files.walk(root)) {
                s.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                    String rel = root.relativize(p).toString().replace(File.separatorChar, '/');
                    try {
                        consider(rel, Files.readAllBytes(p), names);
                    } catch (IOException ignored) {
                    }
                });
            } catch (IOException e) {
                LOG.warn("Cannot scan {}: {}", root, e.toString());
            }
        } else if (root.toString().endsWith(".jar") && !root.toString().contains(File.separator + ".m2" + File.separator)) {
            try (JarFile jar = new JarFile(root.toFile())) {
                for (Enumeration<? extends ZipEntry> en = jar.entries(); en.hasMoreElements(); ) {
                    ZipEntry ze = en.nextElement();
                    if (!ze.getName().endsWith(".class") || skipped(ze.getName())) continue;
                    try (InputStream in = jar.getInputStream(ze)) {
                        consider(ze.getName(), in.readAllBytes(), names);
                    }
                }
            } catch (IOException e) {
                LOG.warn("Cannot scan {}: {}", root, e.toString());
            }
        }
    }

    private static boolean skipped(String rel) {
        for (String s : SKIP) if (rel.startsWith(s)) return true;
        return rel.endsWith("module-info.class") || rel.endsWith("package-info.class");
    }

    private static void consider(String rel, byte[] bytes, Set<String> names) {
        if (skipped(rel) || !contains(bytes, MARK)) return;
        names.add(rel.substring(0, rel.length() - 6).replace('/', '.'));
    }

    private static boolean contains(byte[] hay, byte[] needle) {
        outer:
        for (int i = 0, n = hay.length - needle.length; i <= n; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return true;
        }
        return false;
    }
}
