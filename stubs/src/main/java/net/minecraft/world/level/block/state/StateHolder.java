// Host stand-in for the Minecraft API: an immutable combination of property values.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    private Map<Property<?>, Map<Comparable<?>, S>> neighbours = Map.of();

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return (T) v;
    }

    /**
     * This reads only the neighbours table, which is empty until hostSetNeighbours fills it, so
     * every call throws before then; Minecraft first checks the state's own values.
     */
    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> property, V value) {
        Map<Comparable<?>, S> m = neighbours.get(property);
        if (m == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        S s = m.get(value);
        if (s == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        return s;
    }

    public Map<Property<?>, Comparable<?>> hostValues() { return values; }

    void hostSetNeighbours(Map<Property<?>, Map<Comparable<?>, S>> neighbours) { this.neighbours = neighbours; }

    /** "name=value,..." in property order ("" without properties). */
    public String hostKey() {
        return values.entrySet().stream().map(e -> e.getKey().hostName() + "=" + Property.hostValueName(e.getValue()))
                .collect(Collectors.joining(","));
    }

    @Override
    public String toString() { return owner + (values.isEmpty() ? "" : "[" + hostKey() + "]"); }
}
