// Host stand-in for the Minecraft API: factory of damage sources from the registered damage types.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DamageSources {
    private final RegistryAccess access;
    private final Map<String, DamageSource> cache = new HashMap<>();

    public DamageSources(RegistryAccess access) { this.access = access; }

    public DamageSource m_269387_() { return hostSource("minecraft:in_fire"); }
    public DamageSource m_269425_() { return hostSource("minecraft:magic"); }

    /** A source of the damage type registered under that id (throws if it is not registered). */
    public DamageSource hostSource(String id) {
        return cache.computeIfAbsent(id, k -> new DamageSource(access.<DamageType>m_175515_(Registries.f_268580_)
                .m_246971_(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(k)))));
    }
}
