// Host stand-in for the Minecraft API: a block state property.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Locale;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    protected Property(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public String hostName() { return name; }

    public Class<T> hostType() { return type; }

    /** All values, the first being the one of the definition's base state. */
    public abstract Collection<T> hostValues();

    /** The saved form of a value ("true", "north"). */
    public static String hostValueName(Comparable<?> v) {
        return v instanceof Enum<?> e ? e.name().toLowerCase(Locale.ROOT) : String.valueOf(v);
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "{name=" + name + ", values=" + hostValues() + "}"; }
}
