// Host stand-in for the Minecraft API: an entity's synced values.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values = new LinkedHashMap<>();
    private boolean dirty;

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    /**
     * Unlike Minecraft, which throws for ids above 254, this stub sets no upper limit on ids.
     */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id = -1;
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            Integer last = LAST_ID.get(c);
            if (last != null) { id = last; break; }
        }
        LAST_ID.put(owner, ++id);
        return new EntityDataAccessor<>(id, serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.hostId())) throw new IllegalArgumentException("Duplicate id value for " + key.hostId() + " in " + entity.getClass());
        values.put(key.hostId(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.hostId())) throw new IllegalArgumentException("Unknown data id " + key.hostId() + " in " + entity.getClass());
        return (T) values.get(key.hostId());
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.hostId())) throw new IllegalArgumentException("Unknown data id " + key.hostId() + " in " + entity.getClass());
        // Unlike Minecraft, a changed value only sets the flag here and the owning entity is not
        // notified.
        if (!java.util.Objects.equals(values.get(key.hostId()), value)) { values.put(key.hostId(), value); dirty = true; }
    }


}
