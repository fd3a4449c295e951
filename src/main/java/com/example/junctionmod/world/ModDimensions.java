package com.example.junctionmod.world;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * Keys for this mod's dimensions, plus one in another namespace.
 */
public class ModDimensions {

    public static final ResourceKey<Level> HELHEIM = createKey("helheim");
    public static final ResourceKey<Level> AMENTI = createKey("amenti");
    // Dimension registered under the "theabyss" namespace rather than this mod's.
    public static final ResourceKey<Level> NOON = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("theabyss", "the_abyss"));
    /**
     * Equal to IntersticeHandler.INTERSTICE_KEY because both use junctionmod:interstice.
     */
    public static final ResourceKey<Level> INTERSTICE = createKey("interstice");

    /**
     * Creates a dimension ResourceKey in the "junctionmod" namespace.
     * @param name The path of the dimension (e.g., "helheim").
     * @return The corresponding ResourceKey.
     */
    private static ResourceKey<Level> createKey(String name) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("junctionmod", name));
    }

    /**
     * Returns the string form of a dimension's location.
     * @param key The ResourceKey of the dimension.
     * @return The string representation of its location (e.g., "junctionmod:helheim").
     */
    public static String asString(ResourceKey<Level> key) {
        // Gives namespace:path, for example junctionmod:helheim or theabyss:the_abyss.
        return key.m_135782_().toString();
    }
}
