// Host stand-in for the Forge API: base of objects carrying attached capabilities (entities, block entities, chunks).
package net.minecraftforge.common.capabilities;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public abstract class CapabilityProvider<B> implements ICapabilityProvider {
    private final Class<?> baseClass;
    private final Map<ResourceLocation, ICapabilityProvider> providers = new LinkedHashMap<>();
    private boolean valid = true;

    protected CapabilityProvider(Class<?> baseClass) {
        this.baseClass = baseClass;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected final void gatherCapabilities() {
        AttachCapabilitiesEvent event = new AttachCapabilitiesEvent(baseClass, this);
        MinecraftForge.EVENT_BUS.post(event);
        providers.putAll(event.getCapabilities());
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (!valid) return LazyOptional.empty();
        for (ICapabilityProvider p : providers.values()) {
            LazyOptional<T> r = p.getCapability(cap, side);
            if (r != null && r.isPresent()) return r;
        }
        return LazyOptional.empty();
    }

    /**
     * Only blocks lookups here, while Forge also runs the invalidation listeners added through the
     * attach event.
     */
    public void invalidateCaps() {
        valid = false;
    }

    public void reviveCaps() {
        valid = true;
    }


    public Map<ResourceLocation, ICapabilityProvider> hostProviders() {
        return providers;
    }

    public CompoundTag hostSerializeCaps() {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : providers.entrySet()) {
            if (e.getValue() instanceof ICapabilitySerializable<?> s) {
                net.minecraft.nbt.Tag t = s.serializeNBT();
                if (t != null) tag.m_128365_(e.getKey().toString(), t);
            }
        }
        return tag;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void hostDeserializeCaps(CompoundTag tag) {
        if (tag == null) return;
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : providers.entrySet()) {
            String key = e.getKey().toString();
            if (e.getValue() instanceof ICapabilitySerializable s && tag.m_128441_(key))
                s.deserializeNBT(tag.m_128469_(key));
        }
    }
}
