// Host stand-in for the Minecraft API: a named location inside the world folder.
package net.minecraft.world.level.storage;

public class LevelResource {
    public static final LevelResource f_78182_ = new LevelResource(".");

    private final String id;

    private LevelResource(String id) { this.id = id; }

    /** Path relative to the world folder ("." for ROOT). */
    public String hostId() { return id; }

    @Override
    public String toString() { return "/" + id; }
}
