// Host stand-in for the Minecraft API: a container screen (leftPos/topPos, labels, inert slot drawing, server menu link).
package net.minecraft.client.gui.screens.inventory;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97729_ = 6;
    protected int f_97731_;
    protected int f_97735_;
    protected int f_97736_;
    protected final T f_97732_;
    private final Component inventoryTitle = Component.m_237115_("container.inventory");
    /** The server-side menu this screen shows (the client player's open menu when the screen was made). */
    private final AbstractContainerMenu serverMenu;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        f_97732_ = menu;
        f_97731_ = f_97727_ - 94;
        serverMenu = Host.clientPlayer == null ? null : Host.clientPlayer.hostOpenMenu;
    }

    @Override
    public T hostMenu() {
        return f_97732_;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        if (f_97736_ + f_97729_ < f_96544_) // labels moved off the screen are not drawn
            graphics.m_280614_(f_96547_, hostTitle(), 8, f_97729_, 0x404040, false);
        if (f_97736_ + f_97731_ < f_96544_)
            graphics.m_280614_(f_96547_, inventoryTitle, 8, f_97731_, 0x404040, false);
    }

    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(f_97735_, f_97736_, 0);
        m_280003_(graphics, mouseX, mouseY);
        graphics.m_280168_().m_85849_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (super.m_7933_(keyCode, scanCode, modifiers))
            return true;
        if (keyCode == 69) { // the inventory key (E)
            m_7379_();
            return true;
        }
        return false;
    }

    /** Client tick: ContainerData from the server menu; closes when the server closed the menu. */
    public void hostSync(ServerPlayer player) {
        if (serverMenu == null)
            return;
        if (player == null || player.hostOpenMenu != serverMenu) {
            Minecraft.m_91087_().m_91152_(null);
            return;
        }
        serverMenu.hostBroadcastData(f_97732_);
    }

    /** Closing the screen closes the server menu too (vanilla closeContainer). */
    @Override
    public void hostRemoved() {
        ServerPlayer p = Host.clientPlayer;
        if (p != null && serverMenu != null && p.hostOpenMenu == serverMenu)
            p.hostOpenMenu = null;
    }
}
