/*
 * Draws a custom two-tab container screen for a block entity: a status tab that reads fuel from
 * the menu and shows remaining time, and an access tab that lists the whitelist with add and
 * remove controls. Add and remove never change the list locally; they send a MonolithActionPacket
 * with the block position to the server over VorialNetwork.CHANNEL. The field currentTab is shared
 * state: rendering, mouse clicks, wheel scrolling and key presses each branch on it. Only an
 * owner, as decided by the block entity's isOwner, can switch to the access tab or remove names.
 * The scroll offset is shared between the wheel handler, the list drawing and the click hit-test.
 */
package com.example.junctionmod.gui_vorial;

import com.example.junctionmod.monolith.MonolithActionPacket;
import com.example.junctionmod.monolith.MonolithMenu;
import com.example.junctionmod.vorial.VorialNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class MonolithScreen extends AbstractContainerScreen<MonolithMenu> {

    private EditBox nameInput;
    private Button addButton;
    /**
     * Only 0 and 1 are used; clicks set 1 only after isOwner passes.
     */
    private int currentTab = 0; // 0 = Статус, 1 = Доступ
    /**
     * Pixel offset into the whitelist, kept within 0 to rows*14 minus 75; it is clamped both when
     * scrolling and when drawing, so a shorter list can't leave it out of range.
     */
    private float scrollOffset = 0;

    private static final int ROW_HEIGHT = 14;
    /**
     * 75 pixels fit five full 14-pixel rows, so scrolling starts at six names.
     */
    private static final int LIST_HEIGHT = 75;

    // --- Цветовая палитра ---
    private static final int COLOR_BG = 0xEE111111;
    private static final int COLOR_BG_OPAQUE = 0xFF111111;
    private static final int COLOR_BORDER = 0xFF444444;
    private static final int COLOR_ACCENT = 0xFF9900FF; // Фиолетовый
    private static final int COLOR_TEXT = 0xFFE0E0E0;
    private static final int COLOR_INACTIVE = 0xFF555555;

    public MonolithScreen(MonolithMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Every layout offset below, such as tabs at x+10 and x+70, the list at x+15,y+65 and the
        // inventory frames from y+99, is measured from the corner of this 240 by 186 panel.
        this.f_97726_ = 240;
        this.f_97727_ = 186;
        // Уводим ванильные надписи за пределы экрана, так как рисуем своё
        this.f_97731_ = 1000;
        this.f_97729_ = 1000;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // The corner is half the difference between f_96543_ and the panel width; with f_96543_ at
        // 480, x is 120. The same formula is repeated in each handler, so they all stay in step.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // Поле ввода и кнопка (видны только на вкладке доступа)
        this.nameInput = new EditBox(this.f_96547_, x + 130, y + 40, 80, 16, Component.m_237113_("\u041d\u0438\u043a\u043d\u0435\u0439\u043c"));
        this.nameInput.m_94199_(16);
        this.nameInput.m_94182_(true);
        this.nameInput.m_94202_(0xFFFFFF);
        // Both widgets start hidden and updateVisibility then shows them only when currentTab is
        // 1, so rebuilding the widgets keeps the current tab's visibility.
        this.nameInput.m_94194_(false);
        this.m_142416_(this.nameInput);

        this.addButton = this.m_142416_(Button.m_253074_(Component.m_237113_("+"), b -> addPlayer())
                .m_252987_(x + 215, y + 38, 20, 20).m_253136_());
        this.addButton.f_93624_ = false;

        updateVisibility();
    }

    private void updateVisibility() {
        boolean isSecurityTab = (currentTab == 1);
        // The null checks let this run even if the widgets have not been created yet.
        if (this.nameInput != null) this.nameInput.m_94194_(isSecurityTab);
        if (this.addButton != null) this.addButton.f_93624_ = isSecurityTab;
    }

    private boolean isOwner() {
        return this.f_97732_.blockEntity.isOwner(Minecraft.m_91087_().f_91074_);
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(gfx);
        // The access overlay is drawn after the super call so it covers what that call draws,
        // including the fuel slot.
        super.m_88315_(gfx, mouseX, mouseY, partialTicks);

        // Вкладка доступа: рисуем поверх слотов
        if (currentTab == 1) {
            gfx.m_280168_().m_85836_();
            // The shift of 300 on the third axis, between the m_85836_ and m_85849_ calls, keeps
            // the overlay above the slot layer.
            gfx.m_280168_().m_252880_(0, 0, 300);

            int x = (this.f_96543_ - this.f_97726_) / 2;
            int y = (this.f_96544_ - this.f_97727_) / 2;

            // Закрываем слот топлива
            int slotX = x + 80;
            int slotY = y + 35;
            // This 20 by 20 box matches the rectangle m_6375_ swallows clicks in, so the hidden
            // slot can be neither seen nor clicked.
            gfx.m_280509_(slotX - 2, slotY - 2, slotX + 18, slotY + 18, COLOR_BG_OPAQUE);
            gfx.m_280637_(slotX - 2, slotY - 2, 20, 20, COLOR_BG_OPAQUE);
            gfx.m_280137_(this.f_96547_, "\ud83d\udd12", slotX + 8, slotY + 4, COLOR_INACTIVE);

            renderScrollableList(gfx, x, y, mouseX, mouseY);

            gfx.m_280168_().m_85849_();
        }

        this.m_280072_(gfx, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics gfx, float partialTicks, int mouseX, int mouseY) {
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // --- ВКЛАДКИ ---
        drawTab(gfx, x + 10, y - 18, "\u0421\u0422\u0410\u0422\u0423\u0421", 0, mouseX, mouseY);
        drawTab(gfx, x + 70, y - 18, "\u0414\u041e\u0421\u0422\u0423\u041f", 1, mouseX, mouseY);

        // --- ОСНОВНОЕ ОКНО ---
        gfx.m_280509_(x, y, x + f_97726_, y + f_97727_, COLOR_BG);
        gfx.m_280637_(x, y, f_97726_, f_97727_, COLOR_BORDER);

        // Рендер контента
        if (currentTab == 0) {
            renderInfoTab(gfx, x, y);
        } else {
            gfx.m_280056_(this.f_96547_, "\u0423\u041f\u0420\u0410\u0412\u041b\u0415\u041d\u0418\u0415 \u0414\u041e\u0421\u0422\u0423\u041f\u041e\u041c", x + 10, y + 10, COLOR_TEXT, false);
        }

        // --- РИСУЕМ СЛОТЫ ИНВЕНТАРЯ ---
        drawPlayerInventorySlots(gfx, x, y);
    }

    private void renderScrollableList(GuiGraphics gfx, int x, int y, int mouseX, int mouseY) {
        // A copy is taken so the loop below works on a fixed snapshot of the block entity's list.
        List<String> whitelist = new ArrayList<>(f_97732_.blockEntity.getWhitelist());
        int listX = x + 15;
        int listY = y + 65;
        int listW = 210;
        int listH = LIST_HEIGHT;

        gfx.m_280509_(listX, listY, listX + listW, listY + listH, 0xFF080808);
        gfx.m_280637_(listX, listY, listW, listH, 0xFF333333);

        if (whitelist.isEmpty()) {
            gfx.m_280137_(this.f_96547_, "\u0421\u043f\u0438\u0441\u043e\u043a \u043f\u0443\u0441\u0442 (\u0434\u043e\u0441\u0442\u0443\u043f \u0442\u043e\u043b\u044c\u043a\u043e \u0432\u0430\u043c)", listX + listW / 2, listY + listH / 2 - 4, 0xFF777777);
            return;
        }

        int contentHeight = whitelist.size() * ROW_HEIGHT;
        // The list may have shrunk since the last scroll, so the offset is clamped again here.
        scrollOffset = Math.max(0, Math.min(scrollOffset, Math.max(0, contentHeight - listH)));
        // m_280588_ receives the area inside the one-pixel border and m_280618_ follows the loop,
        // so rows scrolled past the edges are cut off there.
        gfx.m_280588_(listX + 1, listY + 1, listX + listW - 1, listY + listH - 1);

        // With offset 14 the first row starts 12 pixels above the list top and the second sits at
        // listY+2.
        int startY = (int) (listY + 2 - scrollOffset);

        for (int i = 0; i < whitelist.size(); i++) {
            String name = whitelist.get(i);
            int rowY = startY + (i * ROW_HEIGHT);

            // Имя игрока (без тени)
            gfx.m_280056_(this.f_96547_, "\u2022 " + name, listX + 5, rowY + 3, 0xFFFFFFFF, false);

            // Кнопка удаления
            int btnX = listX + listW - 20;
            boolean hover = mouseX >= btnX && mouseX <= btnX + 10 && mouseY >= rowY && mouseY <= rowY + 10;
            // Without this check a clipped row outside the visible area could still show the hover
            // colour.
            boolean insideList = mouseY >= listY && mouseY <= listY + listH;

            if (hover && insideList) {
                gfx.m_280056_(this.f_96547_, "[x]", btnX, rowY + 3, 0xFFFF5555, false);
            } else {
                gfx.m_280056_(this.f_96547_, "[x]", btnX, rowY + 3, 0xFFAA0000, false);
            }
        }
        gfx.m_280618_();

        if (contentHeight > listH) {
            int barX = listX + listW - 4;
            // The thumb is sized by the visible share: 8 names give 112 pixels, 75/112*75 is 50,
            // floored at 10 for long lists.
            int barH = (int) ((float)listH / contentHeight * listH);
            if (barH < 10) barH = 10;
            int maxScroll = contentHeight - listH;
            // With 8 names maxScroll is 37, so a full scroll of 37 puts the thumb 25 pixels down,
            // at the bottom of the track.
            int barY = listY + (int) ((scrollOffset / maxScroll) * (listH - barH));
            gfx.m_280509_(barX, listY, barX + 2, listY + listH, 0xFF222222);
            gfx.m_280509_(barX, barY, barX + 2, barY + barH, COLOR_ACCENT);
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (currentTab == 1) {
            List<String> whitelist = new ArrayList<>(f_97732_.blockEntity.getWhitelist());
            int contentHeight = whitelist.size() * ROW_HEIGHT;
            // When every row fits, the wheel event falls through to the super handler and the
            // offset stays put.
            if (contentHeight > LIST_HEIGHT) {
                int maxScroll = contentHeight - LIST_HEIGHT;
                // One wheel step moves exactly one row (ROW_HEIGHT is 14). The offset is clamped
                // here and again when the list is drawn.
                scrollOffset -= delta * ROW_HEIGHT;
                if (scrollOffset < 0) scrollOffset = 0;
                if (scrollOffset > maxScroll) scrollOffset = maxScroll;
                return true;
            }
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // The tab strip spans the 18 pixels above the panel; the two 55-pixel hit ranges match the
        // widths drawTab draws.
        if (mouseY >= y - 18 && mouseY <= y) {
            if (mouseX >= x + 10 && mouseX <= x + 65) {
                this.currentTab = 0;
                updateVisibility();
                playClickSound();
                return true;
            }
            if (mouseX >= x + 70 && mouseX <= x + 125) {
                if (isOwner()) {
                    this.currentTab = 1;
                    updateVisibility();
                    playClickSound();
                } else {
                    // A non-owner gets a low-pitched sound at the player's position instead of the
                    // tab, and the click is still consumed.
                    Minecraft.m_91087_().f_91073_.m_245747_(Minecraft.m_91087_().f_91074_.m_20183_(),
                            SoundEvents.f_12209_.m_203334_(), SoundSource.MASTER, 1.0F, 0.5F, false);
                }
                return true;
            }
        }

        // Removal needs the owner check again because the tab state alone does not re-check
        // ownership.
        if (currentTab == 1 && isOwner()) {
            List<String> whitelist = new ArrayList<>(f_97732_.blockEntity.getWhitelist());
            int listX = x + 15;
            int listY = y + 65;
            int listW = 210;
            int listH = LIST_HEIGHT;

            if (mouseX >= listX && mouseX <= listX + listW && mouseY >= listY && mouseY <= listY + listH) {
                double relativeY = mouseY - listY + scrollOffset;
                // The row comes from the scrolled position: a click 30 pixels into the list with
                // offset 14 gives 44/14, index 3, the fourth name.
                int index = (int) (relativeY / ROW_HEIGHT);

                if (index >= 0 && index < whitelist.size()) {
                    int btnX = listX + listW - 20;
                    // This hit area is 15 pixels wide, from 20 pixels inside the list's right
                    // edge.
                    if (mouseX >= btnX && mouseX <= btnX + 15) {
                        removePlayer(whitelist.get(index));
                        return true;
                    }
                }
            }
        }
        // The access tab covers the fuel slot, so a click there does not reach it.
        int slotX = x + 80, slotY = y + 35;
        if (currentTab == 1 && mouseX >= slotX - 2 && mouseX < slotX + 18 && mouseY >= slotY - 2 && mouseY < slotY + 18) return true;
        return super.m_6375_(mouseX, mouseY, button);
    }

    private void drawTab(GuiGraphics gfx, int x, int y, String title, int tabIndex, int mx, int my) {
        boolean isActive = (currentTab == tabIndex);
        // A locked tab ignores hover and shows only the lock glyph, so it looks different from a
        // plain inactive tab.
        boolean isLocked = (tabIndex == 1 && !isOwner());

        int w = 55; int h = 18;
        int colorBg = isActive ? COLOR_BG : 0xFF222222;
        int colorBorder = isActive ? COLOR_ACCENT : COLOR_BORDER;
        int colorText = isActive ? COLOR_ACCENT : COLOR_TEXT;

        if (isLocked) {
            colorText = COLOR_INACTIVE;
            colorBg = 0xFF111111;
        } else if (mx >= x && mx <= x + w && my >= y && my <= y + h) {
            colorBg = 0xFF333333;
        }

        gfx.m_280509_(x, y, x + w, y + h + 2, colorBg);
        gfx.m_280637_(x, y, w, h + 2, colorBorder);
        // The active tab repaints its bottom two pixels in its own fill colour.
        if (isActive) gfx.m_280509_(x + 1, y + h, x + w - 1, y + h + 2, colorBg);

        if (isLocked) {
            gfx.m_280056_(this.f_96547_, "\ud83d\udd12", x + w/2 - 4, y + 5, colorText, false);
        } else {
            gfx.m_280137_(this.f_96547_, title, x + w / 2, y + 5, colorText);
        }
    }

    private void renderInfoTab(GuiGraphics gfx, int x, int y) {
        gfx.m_280056_(this.f_96547_, "\u0422\u0415\u0425\u041d\u0418\u0427\u0415\u0421\u041a\u0418\u0419 \u041e\u0422\u0421\u0415\u041a", x + 10, y + 10, COLOR_TEXT, false);

        int fuelTicks = this.f_97732_.getFuelTicks();
        // Slot 0 of the menu is read as the fuel stack; an empty stack counts as zero items.
        ItemStack fuelStack = this.f_97732_.m_38853_(0).m_7993_();
        int stackCount = fuelStack.m_41619_() ? 0 : fuelStack.m_41613_();
        // Each item counts as 72000 ticks, one hour at 20 ticks per second: 3 items plus 36000
        // ticks left gives 252000 ticks, shown as 3 hours 30 minutes.
        long ticksInStack = stackCount * 72000L;
        long totalTicks = fuelTicks + ticksInStack;

        String timeNow = formatTime(fuelTicks);
        String timeTotal = formatTime(totalTicks);

        int slotX = x + 80;
        int slotY = y + 35;

        gfx.m_280509_(slotX - 1, slotY - 1, slotX + 17, slotY + 17, 0xFF000000);
        gfx.m_280637_(slotX - 1, slotY - 1, 18, 18, COLOR_ACCENT);

        // The warning needs both an empty slot and no burning fuel, so a loaded slot with nothing
        // burning shows no warning.
        if (fuelStack.m_41619_() && fuelTicks == 0) {
            // Без тени
            gfx.m_280056_(this.f_96547_, "\u26a0 \u041d\u0415\u0422 \u0422\u041e\u041f\u041b\u0418\u0412\u0410", x + 105, y + 39, 0xFFFF5555, false);
        }

        gfx.m_280056_(this.f_96547_, "\u0422\u0435\u043a\u0443\u0449\u0438\u0439 \u0437\u0430\u0440\u044f\u0434: ", x + 20, y + 65, 0xFFAAAAAA, false);
        gfx.m_280056_(this.f_96547_, timeNow, x + 120, y + 65, COLOR_ACCENT, false);

        gfx.m_280056_(this.f_96547_, "\u041f\u043e\u043b\u043d\u044b\u0439 \u0437\u0430\u043f\u0430\u0441: ", x + 20, y + 75, 0xFFAAAAAA, false);
        gfx.m_280056_(this.f_96547_, timeTotal, x + 120, y + 75, 0xFF55FF55, false);

        gfx.m_280137_(this.f_96547_, "(1 \u041f\u044b\u043b\u044c = 1 \u0427\u0430\u0441 \u0440\u0430\u0431\u043e\u0442\u044b)", x + f_97726_ / 2, y + 90, 0xFF777777);

        // The progress value is used directly as a bar height in pixels, drawn upward from
        // slotY+16 over a 14-pixel track.
        int fuelH = this.f_97732_.getFuelProgress();
        if (fuelH > 0) {
            int barX = slotX - 5;
            int barY = slotY + 16;
            gfx.m_280509_(barX, slotY + 2, barX + 3, slotY + 16, 0xFF220022);
            gfx.m_280509_(barX, barY - fuelH, barX + 3, barY, COLOR_ACCENT);
        }
    }

    // Метод отрисовки рамок под слоты игрока
    private void drawPlayerInventorySlots(GuiGraphics gfx, int x, int y) {
        // Three rows of nine 18-pixel frames cover y+99 to y+153; the hotbar at y+157 leaves a
        // 4-pixel gap.
        int startY = y + 99;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 9; j++) {
                drawSlotBg(gfx, x + 7 + j * 18, startY + i * 18);
            }
        }
        int hotbarY = y + 157;
        for (int i = 0; i < 9; i++) {
            drawSlotBg(gfx, x + 7 + i * 18, hotbarY);
        }
    }

    private void drawSlotBg(GuiGraphics gfx, int x, int y) {
        gfx.m_280509_(x, y, x + 18, y + 18, 0xFF222222);
        gfx.m_280637_(x, y, 18, 18, 0xFF555555);
    }

    private String formatTime(long ticks) {
        // Zero or negative ticks return a fixed string, so the divisions below only see positive
        // values.
        if (ticks <= 0) return "0\u043c";
        long seconds = ticks / 20;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        // From one hour up only hours and minutes are shown; below that, minutes and seconds, so
        // 1500 ticks is 75 seconds, shown as 1 minute 15 seconds.
        if (hours > 0) return hours + "\u0447 " + minutes + "\u043c";
        return minutes + "\u043c " + (seconds % 60) + "\u0441";
    }

    private void addPlayer() {
        // Surrounding spaces are trimmed and a blank name sends nothing, plays no sound and keeps
        // the box text.
        String name = nameInput.m_94155_().trim();
        if (!name.isEmpty()) {
            // The packet carries the block position from m_58899_ so the server can find the
            // block; whether the name is accepted is left to the receiver.
            VorialNetwork.CHANNEL.sendToServer(new MonolithActionPacket(f_97732_.blockEntity.m_58899_(), MonolithActionPacket.Action.ADD, name));
            nameInput.m_94144_("");
            playClickSound();
        }
    }

    private void removePlayer(String name) {
        VorialNetwork.CHANNEL.sendToServer(new MonolithActionPacket(f_97732_.blockEntity.m_58899_(), MonolithActionPacket.Action.REMOVE, name));
        playClickSound();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Key 256 is checked before the text box, so no typed input can swallow it.
        if (keyCode == 256) { this.m_7379_(); return true; }
        if (currentTab == 1 && nameInput.m_94213_()) {
            // These two codes submit the name only while the box is shown and m_93696_ is true.
            if ((keyCode == 257 || keyCode == 335) && nameInput.m_93696_()) { addPlayer(); return true; }
            // The key is also consumed whenever nameInput.m_94204_() is true, even if the box did
            // not handle it, so it never reaches the super handler.
            if (nameInput.m_7933_(keyCode, scanCode, modifiers) || nameInput.m_94204_()) return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    private void playClickSound() {
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
    }
}
