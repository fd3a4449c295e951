// Host stand-in for the Minecraft API: a registered menu kind with its client factory.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) { this.factory = factory; }

    /** The client copy of the menu, built from the extra data the server wrote. */
    public T hostCreate(int id, Inventory inv, FriendlyByteBuf buf) { return factory.create(id, inv, buf); }
}
