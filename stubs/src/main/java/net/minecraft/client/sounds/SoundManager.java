// Host stand-in for the Minecraft API: sound manager (inert; counts plays).
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public int hostPlayed;

    public void m_120367_(SoundInstance sound) {
        hostPlayed++;
    }
}
