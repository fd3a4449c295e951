// Host stand-in for the Minecraft API: a sound to play (type only).
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
