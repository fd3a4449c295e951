// Host stand-in for the Forge API: runs code for one physical side.
package net.minecraftforge.fml;

import java.util.function.Supplier;
import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    /** The physical side of this host: an integrated client (single player). */
    public static Dist hostDist = Dist.CLIENT;

    private DistExecutor() {
    }

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == hostDist) toRun.get().run();
    }
}
