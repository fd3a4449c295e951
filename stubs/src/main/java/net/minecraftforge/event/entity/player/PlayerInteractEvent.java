// Host stand-in for the Forge API: player interaction events (FORGE bus).
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.eventbus.api.Cancelable;

public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;

    public PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) {
        super(player);
        this.hand = hand;
        this.pos = pos;
    }

    public InteractionHand getHand() { return hand; }
    public BlockPos getPos() { return pos; }
    public Level getLevel() { return getEntity().m_9236_(); }

    /** Posted on both sides before a block is right-clicked; DENY/cancel skip block and item use. */
    @Cancelable
    public static class RightClickBlock extends PlayerInteractEvent {
        /**
         * This is stored, but Forge's getHitVec() getter is absent.
         */
        private final BlockHitResult hitVec;
        private Result useBlock = Result.DEFAULT;
        /**
         * Cancelling sets this to DENY, but Forge's getUseItem and setUseItem accessors are
         * absent.
         */
        private Result useItem = Result.DEFAULT;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hitVec) {
            super(player, hand, pos);
            this.hitVec = hitVec;
        }

        public Result getUseBlock() { return useBlock; }
        public void setUseBlock(Result r) { useBlock = r; }

        @Override
        public void setCanceled(boolean cancel) {
            super.setCanceled(cancel);
            if (cancel) {
                useBlock = Result.DENY;
                useItem = Result.DENY;
            }
        }
    }
}
