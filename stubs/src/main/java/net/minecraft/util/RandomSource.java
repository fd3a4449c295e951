// Host stand-in for the Minecraft API: a random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int m_188503_(int bound);

    double m_188500_();

    float m_188501_();

    static RandomSource m_216327_() { return new HostRandom(new Random()); }

    static RandomSource m_216335_(long seed) { return new HostRandom(new Random(seed)); }

    final class HostRandom implements RandomSource {
        private final Random random;

        HostRandom(Random random) { this.random = random; }

        @Override public int m_188503_(int bound) { return random.nextInt(bound); }

        @Override public double m_188500_() { return random.nextDouble(); }

        @Override public float m_188501_() { return random.nextFloat(); }
    }
}
