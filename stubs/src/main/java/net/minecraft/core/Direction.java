// Host stand-in for the Minecraft API: the six block faces.
package net.minecraft.core;

public enum Direction {
    DOWN(1), UP(0), NORTH(3), SOUTH(2), WEST(5), EAST(4);

    private final int opposite;

    Direction(int opposite) { this.opposite = opposite; }

    public Direction m_122424_() { return values()[opposite]; }
}
