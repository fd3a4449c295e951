// Host stand-in for the Forge API: the loading mod's context (config registration).
package net.minecraftforge.fml;

import host.ModLoader;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        ModLoader.hostConfigs().computeIfAbsent(type, t -> new java.util.ArrayList<>()).add(spec);
    }
}
