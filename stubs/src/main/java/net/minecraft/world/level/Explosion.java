// Host stand-in for the Minecraft API: one explosion (result of Level.explode).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x, y, z;
    private final float radius;
    private final Level.ExplosionInteraction interaction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, Level.ExplosionInteraction interaction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.interaction = interaction;
    }

    /** The live list of affected block positions (edited by ExplosionEvent.Detonate listeners). */
    public List<BlockPos> m_46081_() { return toBlow; }


    public Level hostLevel() { return level; }

    public Entity hostSource() { return source; }

    public double hostX() { return x; }

    public double hostY() { return y; }



}
