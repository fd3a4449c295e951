// Host stand-in for the Minecraft API: a sound event (identity only).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) { this.location = location; }

    public static SoundEvent hostOf(String id) { return new SoundEvent(new ResourceLocation(id)); }

    public ResourceLocation hostLocation() { return location; }

    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
