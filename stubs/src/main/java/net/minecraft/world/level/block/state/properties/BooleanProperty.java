// Host stand-in for the Minecraft API: a true/false block state property.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

public class BooleanProperty extends Property<Boolean> {
    protected BooleanProperty(String name) { super(name, Boolean.class); }

    @Override
    public Collection<Boolean> hostValues() { return List.of(true, false); }
}
