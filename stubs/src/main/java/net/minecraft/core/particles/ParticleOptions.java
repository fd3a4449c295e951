// Host stand-in for the Minecraft API: the particle argument of particle calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
