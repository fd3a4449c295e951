/*
 * Client screen for a spatial anchor block. It draws a fixed 260 by 200 panel with a name field, a
 * status toggle and a list of up to six known users, and it turns clicks and keys into packets
 * sent through VorialNetwork.CHANNEL. Drawing and click handling each work out the same layout
 * from the panel origin, so the hit boxes in m_6375_ must stay in step with the coordinates in
 * drawContent. The player list is rebuilt from the block entity on every frame and reused by the
 * click handler. Status and ban clicks also change the local block entity right after their packet
 * is sent.
 */
package com.example.junctionmod.gui_vorial;

import com.example.junctionmod.anchor.AnchorActionPacket;
import com.example.junctionmod.anchor.AnchorRenamePacket;
import com.example.junctionmod.anchor.SpatialAnchorBlockEntity;
import com.example.junctionmod.anchor.SpatialAnchorMenu;
import com.example.junctionmod.vorial.VorialNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import org.lwjgl.glfw.GLFW;

public class SpatialAnchorScreen extends AbstractContainerScreen<SpatialAnchorMenu> {

    private EditBox nameBox;
    /**
     * Rebuilt by updatePlayerList; m_6375_ reads whatever the last frame left here, so row i on
     * screen and entry i in this list always match.
     */
    private final List<PlayerListEntry> displayedPlayers = new ArrayList<>();
    
    /**
     * The constructor copies these into f_97726_ and f_97727_. Layout code mixes panelWidth and
     * f_97726_, so both give 260 only while these fields keep their starting values.
     */
    private int panelWidth = 260;
    private int panelHeight = 200;

    private static final int COLOR_BG = 0xDD000000;
    private static final int COLOR_BORDER_OUTER = 0xFF444444;
    private static final int COLOR_BORDER_INNER = 0xFF222222;
    private static final int COLOR_GOLD = 0xFFFFD700;
    private static final int COLOR_TEXT_DIM = 0xFFAAAAAA;
    private static final int COLOR_GREEN = 0xFF55FF55;
    private static final int COLOR_RED = 0xFFFF5555;

    public SpatialAnchorScreen(SpatialAnchorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = panelWidth;
        this.f_97727_ = panelHeight;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Top-left corner of the centred panel; for example, with f_96543_ 480 and f_96544_ 270
        // this gives x = 110 and y = 35.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        SpatialAnchorBlockEntity be = this.f_97732_.getBlockEntity();
        
        int boxW = 180;
        // A 180-wide field centred in the panel: 110 + (260 - 180) / 2 = 150 for the example
        // origin. drawContent and m_6375_ repeat the same boxX and y + 45.
        this.nameBox = new EditBox(this.f_96547_, x + (panelWidth - boxW) / 2, y + 45, boxW, 12, Component.m_237113_("Название"));
        this.nameBox.m_94199_(32);
        this.nameBox.m_94144_(be.getAnchorName());
        this.nameBox.m_94182_(false);
        this.nameBox.m_94202_(0xFFFFFFFF);
        this.m_142416_(this.nameBox);
        // Fills the list once, so it is ready before the first frame.
        updatePlayerList();
    }

    /**
     * Clears displayedPlayers and refills it from getKnownUsers, stopping after six entries in the
     * map's iteration order, with the ban flag read per UUID. Six rows of 14 pixels starting at y
     * + 110 end at y + 194, inside the 200-pixel panel.
     */
    private void updatePlayerList() {
        displayedPlayers.clear();
        SpatialAnchorBlockEntity be = this.f_97732_.getBlockEntity();
        Map<UUID, String> users = be.getKnownUsers();
        
        int index = 0;
        for (Map.Entry<UUID, String> entry : users.entrySet()) {
            if (index >= 6) break;
            displayedPlayers.add(new PlayerListEntry(entry.getKey(), entry.getValue(), be.isBanned(entry.getKey())));
            index++;
        }
    }
    
    /**
     * One list row: the user's UUID, the name from the known-users map, and the ban flag as it was
     * when the list was built.
     */
    private record PlayerListEntry(UUID uuid, String name, boolean isBanned) {}

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // The custom panel and content are drawn before the superclass call, so anything the
        // superclass draws lands on top of them.
        this.m_280273_(gfx);
        drawStyledWindow(gfx); 
        drawContent(gfx, mouseX, mouseY);
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
        m_280072_(gfx, mouseX, mouseY);
    }

    /**
     * These two overrides are left empty; all panel drawing is done by drawStyledWindow and
     * drawContent.
     */
    @Override
    protected void m_7286_(GuiGraphics gfx, float partialTick, int mouseX, int mouseY) {}

    @Override
    protected void m_280003_(GuiGraphics gfx, int mouseX, int mouseY) {}

    private void drawStyledWindow(GuiGraphics gfx) {
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        // Fills the translucent panel, then frames it one pixel outside its edge and again four
        // pixels inside.
        gfx.m_280509_(x, y, x + f_97726_, y + f_97727_, COLOR_BG);
        gfx.m_280637_(x - 1, y - 1, f_97726_ + 2, f_97727_ + 2, COLOR_BORDER_OUTER);
        gfx.m_280637_(x + 4, y + 4, f_97726_ - 8, f_97727_ - 8, COLOR_BORDER_INNER);
        
        // The title is drawn at 1.5x scale. The pose is moved to the panel's middle column 15
        // pixels down, scaled, and drawn at the local origin, then popped so later drawing is
        // unscaled.
        gfx.m_280168_().m_85836_();
        gfx.m_280168_().m_85837_(x + (f_97726_ / 2.0), y + 15, 0);
        gfx.m_280168_().m_85841_(1.5f, 1.5f, 1.0f);
        gfx.m_280137_(this.f_96547_, "УПРАВЛЕНИЕ ЯКОРЕМ", 0, 0, COLOR_GOLD);
        gfx.m_280168_().m_85849_();
    }

    private void drawContent(GuiGraphics gfx, int mouseX, int mouseY) {
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        SpatialAnchorBlockEntity be = this.f_97732_.getBlockEntity();

        // 1. Название
        int boxX = x + (panelWidth - 180) / 2;
        int boxY = y + 45;
        
        // Линия под полем
        gfx.m_280509_(boxX, boxY + 12, boxX + 180, boxY + 13, COLOR_GOLD);
        
        // Кнопка [СОХР]
        boolean hoverSave = isMouseOver(mouseX, mouseY, boxX + 185, boxY, 30, 12);
        int saveColor = hoverSave ? 0xFFFFFFFF : COLOR_TEXT_DIM;
        gfx.m_280056_(this.f_96547_, "[Сохр.]", boxX + 185, boxY + 2, saveColor, false);
        
        // 2. Статус
        boolean isActive = be.isActive();
        String statusText = isActive ? "СТАТУС: АКТИВЕН" : "СТАТУС: СКРЫТ";
        int statusColor = isActive ? COLOR_GREEN : COLOR_RED; // Зеленый если активен, Красный если скрыт
        
        int statusY = y + 70;
        // Button width is the status text width plus 20 pixels, recentred each frame. For example,
        // a 100-pixel label gives statusW 120 and statusX = x + 70.
        int statusW = this.f_96547_.m_92895_(statusText) + 20;
        int statusX = x + (panelWidth - statusW) / 2;
        
        // The hit area runs from statusY - 2 for 14 pixels, matching the filled background and
        // outline below.
        boolean hoverStatus = isMouseOver(mouseX, mouseY, statusX, statusY - 2, statusW, 14);
        
        // Фон кнопки
        int btnBg = hoverStatus ? 0x44FFFFFF : 0x22FFFFFF;
        gfx.m_280509_(statusX, statusY - 2, statusX + statusW, statusY + 12, btnBg);
        
        // Обводка и текст
        gfx.m_280637_(statusX, statusY - 2, statusW, 14, statusColor);
        gfx.m_280137_(this.f_96547_, statusText, x + panelWidth / 2, statusY + 1, statusColor);
        
        // 3. Список
        gfx.m_280137_(this.f_96547_, "- Резонирующие Души -", x + panelWidth / 2, y + 95, COLOR_TEXT_DIM);
        // Rebuilt every frame, so name and ban changes on the block entity show up without
        // reopening the screen.
        updatePlayerList();
        int listStartY = y + 110;
        int rowHeight = 14;
        
        if (displayedPlayers.isEmpty()) {
            gfx.m_280137_(this.f_96547_, "Список пуст...", x + panelWidth/2, listStartY + 20, 0xFF555555);
        } else {
            for (int i = 0; i < displayedPlayers.size(); i++) {
                PlayerListEntry entry = displayedPlayers.get(i);
                // Rows stack every 14 pixels from y + 110; for example, row 2 starts at y + 138.
                int rowY = listStartY + (i * rowHeight);
                int rowX = x + 20;
                int rowW = panelWidth - 40;
                
                boolean isRowHovered = isMouseOver(mouseX, mouseY, rowX, rowY, rowW, rowHeight);
                if (isRowHovered) gfx.m_280509_(rowX, rowY, rowX + rowW, rowY + rowHeight, 0x22FFFFFF);
                
                gfx.m_280056_(this.f_96547_, entry.name, rowX + 5, rowY + 3, 0xFFFFFFFF, false);
                
                String permText = entry.isBanned ? "[ЗАБЛОКИРОВАН]" : "[ДОСТУПЕН]";
                int permColor = entry.isBanned ? COLOR_RED : COLOR_GREEN;
                int permW = this.f_96547_.m_92895_(permText);
                // The access tag is right-aligned 5 pixels inside the row by subtracting its
                // measured width.
                gfx.m_280056_(this.f_96547_, permText, rowX + rowW - permW - 5, rowY + 3, permColor, false);
            }
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button is handled here; other buttons, and clicks that miss every target,
        // fall through to the superclass.
        if (button == 0) {
            int x = (this.f_96543_ - this.f_97726_) / 2;
            int y = (this.f_96544_ - this.f_97727_) / 2;
            SpatialAnchorBlockEntity be = this.f_97732_.getBlockEntity();
            
            int boxX = x + (panelWidth - 180) / 2;
            int boxY = y + 45;
            
            // On a save click, an empty name is not sent, but the click is still consumed.
            if (isMouseOver(mouseX, mouseY, boxX + 185, boxY, 30, 12)) {
                String newName = this.nameBox.m_94155_();
                if (!newName.isEmpty()) {
                    VorialNetwork.CHANNEL.sendToServer(new AnchorRenamePacket(be.m_58899_(), newName));
                    playClickSound();
                }
                return true;
            }

            // Status text and width are worked out again from the current state, so this hit box
            // matches the one last drawn.
            boolean isActive = be.isActive();
            String statusText = isActive ? "СТАТУС: АКТИВЕН" : "СТАТУС: СКРЫТ";
            int statusW = this.f_96547_.m_92895_(statusText) + 20;
            int statusX = x + (panelWidth - statusW) / 2;
            int statusY = y + 70;
            
            if (isMouseOver(mouseX, mouseY, statusX, statusY - 2, statusW, 14)) {
                sendAction(AnchorActionPacket.Action.TOGGLE_ACTIVE, null);
                // After the toggle packet is sent, the local block entity is flipped, so the next
                // frame already shows the other status.
                be.setActive(!be.isActive());
                playClickSound();
                return true;
            }

            int listStartY = y + 110;
            int rowHeight = 14;
            int rowX = x + 20;
            int rowW = panelWidth - 40;
            
            // Uses the rows kept from the last frame. The first row under the cursor gets a
            // TOGGLE_BAN packet, and its ban state is flipped locally.
            for (int i = 0; i < displayedPlayers.size(); i++) {
                int rowY = listStartY + (i * rowHeight);
                if (isMouseOver(mouseX, mouseY, rowX, rowY, rowW, rowHeight)) {
                    PlayerListEntry entry = displayedPlayers.get(i);
                    sendAction(AnchorActionPacket.Action.TOGGLE_BAN, entry.uuid);
                    be.toggleBan(entry.uuid);
                    playClickSound();
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape is checked first, so it calls m_7379_ even while the name field is being typed
        // in.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { this.m_7379_(); return true; }
        // Enter or keypad Enter submits the name only while the field has focus; an empty name is
        // ignored, but the key is still consumed.
        if ((keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) && this.nameBox.m_93696_()) {
            String newName = this.nameBox.m_94155_();
            if (!newName.isEmpty()) {
                VorialNetwork.CHANNEL.sendToServer(new AnchorRenamePacket(this.f_97732_.getBlockEntity().m_58899_(), newName));
                playClickSound();
                this.nameBox.m_93692_(false); 
            }
            return true;
        }
        // Other keys go to the name field first. When it handles the key or m_94204_ returns true,
        // the key stops here instead of reaching the superclass.
        if (this.nameBox.m_7933_(keyCode, scanCode, modifiers) || this.nameBox.m_94204_()) return true;
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
    
    private boolean isMouseOver(double mouseX, double mouseY, int x, int y, int w, int h) {
        // Half-open test: the left and top edges count as inside, the right and bottom do not. So
        // a row spanning y to y+14 and the next row from y+14 never both match.
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }
    
    private void playClickSound() {
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
    }
    
    private void sendAction(AnchorActionPacket.Action action, UUID target) {
        // Every action packet carries the block entity's m_58899_ value; target is null for
        // TOGGLE_ACTIVE and the row's UUID for TOGGLE_BAN.
        VorialNetwork.CHANNEL.sendToServer(new AnchorActionPacket(this.f_97732_.getBlockEntity().m_58899_(), action, target));
    }
}
