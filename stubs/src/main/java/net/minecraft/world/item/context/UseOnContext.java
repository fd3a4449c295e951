// Host stand-in for the Minecraft API: a use of an item on a block face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class UseOnContext {
    private static final Direction[] BY_YAW = { Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST };
    private final Level level;
    private final Player player;
    private final InteractionHand hand;
    private final ItemStack stack;
    private final BlockPos pos;
    private final Direction face;

    public UseOnContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockPos pos, Direction face) {
        this.level = level; this.player = player; this.hand = hand; this.stack = stack; this.pos = pos; this.face = face;
    }

    /** The horizontal direction the player faces (NORTH without a player). */
    public Direction m_8125_() {
        return player == null ? Direction.NORTH : BY_YAW[(int) Math.floor(player.m_146908_() / 90.0 + 0.5) & 3];
    }

    public Level hostLevel() { return level; }
    public ItemStack hostStack() { return stack; }
    public BlockPos hostPos() { return pos; }
}
