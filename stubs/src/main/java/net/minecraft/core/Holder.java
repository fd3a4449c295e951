// Host stand-in for the Minecraft API: a holder of a registry value.
package net.minecraft.core;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> extends Supplier<T> {
    T m_203334_();

    @Override default T get() { return m_203334_(); }

    /**
     * Always bound here; the game's references can be unbound, and then m_203334_ throws.
     */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) { this.key = key; this.value = value; }

        @Override public T m_203334_() { return value; }

        public ResourceKey<T> hostKey() { return key; }

        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
