// Host stand-in for the Minecraft API: spills a container's stacks into the world.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    public static void m_19002_(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.hostSize(); i++) {
            ItemStack stack = container.hostGetItem(i);
            if (stack.m_41619_()) continue;
            // Drops each slot whole and motionless; Minecraft splits and scatters it.
            level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack.m_41777_()));
            stack.hostSetCount(0);
        }
    }
}
