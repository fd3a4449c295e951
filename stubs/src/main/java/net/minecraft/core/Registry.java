// Host stand-in for the Minecraft API: a registry of values by key.
package net.minecraft.core;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    Holder.Reference<T> m_246971_(ResourceKey<T> key);

    static <T> HostSimple<T> hostSimple(ResourceKey<? extends Registry<T>> key) { return new HostSimple<>(key); }

    class HostSimple<T> implements Registry<T> {
        private final ResourceKey<? extends Registry<T>> key;
        private final Map<ResourceLocation, Holder.Reference<T>> entries = new LinkedHashMap<>();

        HostSimple(ResourceKey<? extends Registry<T>> key) { this.key = key; }

        public Holder.Reference<T> hostRegister(ResourceLocation id, T value) {
            Holder.Reference<T> ref = new Holder.Reference<>(ResourceKey.m_135785_(key, id), value);
            // A repeated id silently replaces the earlier entry, while the game's registries
            // reject duplicate keys.
            entries.put(id, ref);
            return ref;
        }

        public T hostGet(ResourceLocation id) { Holder.Reference<T> r = entries.get(id); return r == null ? null : r.m_203334_(); }



        public ResourceKey<? extends Registry<T>> hostKey() { return key; }

        @Override public Holder.Reference<T> m_246971_(ResourceKey<T> k) {
            Holder.Reference<T> r = entries.get(k.m_135782_());
            if (r == null || r.hostKey() != k) throw new IllegalStateException("Missing key in " + key + ": " + k);
            return r;
        }
    }
}
