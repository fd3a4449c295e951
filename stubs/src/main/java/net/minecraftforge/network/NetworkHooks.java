// Host stand-in for the Forge API: opens menus with extra data and builds modded spawn packets.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import java.util.function.Consumer;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class NetworkHooks {
    private static int windowId;

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        openScreen(player, provider, buf -> buf.m_130064_(pos));
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider) {
        openScreen(player, provider, buf -> { });
    }

    /** Server: createMenu with a new window id; the client player also gets its menu (built from the extra data) and screen. */
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        windowId = windowId % 100 + 1;
        int id = windowId;
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu == null) return;
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        extraData.accept(buf);
        player.hostOpenMenu = menu;
        if (player != Host.clientPlayer) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer local = mc.f_91074_;
        MenuType<?> type = menu.hostType();
        if (local == null || type == null) return;
        AbstractContainerMenu clientMenu = type.hostCreate(id, local.m_150109_(), buf);
        Screen screen = MenuScreens.hostCreateScreen(type, clientMenu, local.m_150109_(), provider.m_5446_());
        if (screen != null) mc.m_91152_(screen);
    }

    /** Inert: no vanilla connection carries spawn packets in this host. */
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return null;
    }
}
