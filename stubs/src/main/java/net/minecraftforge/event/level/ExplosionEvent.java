// Host stand-in for the Forge API: explosion events (FORGE bus).
package net.minecraftforge.event.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    private final Level level;
    private final Explosion explosion;

    public ExplosionEvent(Level level, Explosion explosion) {
        this.level = level;
        this.explosion = explosion;
    }

    public Level getLevel() { return level; }

    /** Before the explosion computes anything; cancelling stops it. */
    @Cancelable
    public static class Start extends ExplosionEvent {
        public Start(Level level, Explosion explosion) {
            super(level, explosion);
        }
    }

    /** After the affected blocks and entities are computed; both lists are live (edits change the result). */
    public static class Detonate extends ExplosionEvent {
        private final List<Entity> entityList;
        private final List<BlockPos> affectedBlocks;

        public Detonate(Level level, Explosion explosion, List<Entity> entityList, List<BlockPos> affectedBlocks) {
            super(level, explosion);
            this.entityList = entityList != null ? entityList : new ArrayList<>();
            this.affectedBlocks = affectedBlocks != null ? affectedBlocks : new ArrayList<>();
        }

        public List<BlockPos> getAffectedBlocks() { return affectedBlocks; }
    }
}
