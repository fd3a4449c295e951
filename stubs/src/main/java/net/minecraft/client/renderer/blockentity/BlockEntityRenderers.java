// Host stand-in for the Minecraft API: block entity renderer registry (kept, never drawn).
package net.minecraft.client.renderer.blockentity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    public static <T extends BlockEntity> void m_173590_(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /**
     * Not in the game's class; returns the live registration map itself.
     */
    public static Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> hostProviders() {
        return PROVIDERS;
    }
}
