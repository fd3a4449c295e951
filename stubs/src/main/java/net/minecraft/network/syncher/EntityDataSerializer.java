// Host stand-in for the Minecraft API: the value type of a synced entity field.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    /** A copy of the value as a client would receive it (immutable values are returned as they are). */
    default T hostCopy(T value) { return value; }
}
