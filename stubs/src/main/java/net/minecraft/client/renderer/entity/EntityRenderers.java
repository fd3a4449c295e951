// Host stand-in for the Minecraft API: entity renderer registry (kept, never drawn).
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderers {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    public static <T extends Entity> void m_174036_(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /**
     * Not in the game's class; returns the live registration map itself.
     */
    public static Map<EntityType<?>, EntityRendererProvider<?>> hostProviders() {
        return PROVIDERS;
    }
}
