package com.example.junctionmod.thermo;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * GUI экран Термо-контейнера.
 * Рисуется процедурно, без использования png.
 * Отображает слот ввода, слот топлива, показывает прогресс охлаждения.
 */
public class ThermoContainerScreen extends AbstractContainerScreen<ThermoContainerMenu> {

    // Цвета для процедурной отрисовки
    private static final int COLOR_BG = 0xFFC6C6C6; // Классический фон GUI
    private static final int COLOR_BORDER_LIGHT = 0xFFFFFFFF;
    private static final int COLOR_BORDER_DARK = 0xFF555555;
    private static final int COLOR_SLOT_BG = 0xFF8B8B8B;

    // Холодильник / Морозилка
    private static final int COLOR_PROGRESS_BG = 0xFF555555; // Фон бака
    private static final int COLOR_COLD = 0xFF33EBFF; // Холодный голубой цвет

    public ThermoContainerScreen(ThermoContainerMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        // 176×166 must contain every slot; the hotbar row at y 142 plus 16 px ends at 158.
        this.f_97726_ = 176;
        this.f_97727_ = 166;
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float delta) {
        this.m_280273_(gfx); // Затемнение фона
        super.m_88315_(gfx, mouseX, mouseY, delta);
        this.m_280072_(gfx, mouseX, mouseY); // Подсказки
    }

    @Override
    protected void m_7286_(GuiGraphics gfx, float delta, int mouseX, int mouseY) {
        // Прорисовка фона
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        // Slot frames are drawn 1 px up and left of the menu's slot positions (80,17 becomes
        // 79,16), so the 18 px frame surrounds the 16 px item.
        int x = this.f_97735_;
        int y = this.f_97736_;

        // Основной фон
        gfx.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, COLOR_BG);
        // Обводка
        gfx.m_280509_(x, y, x + this.f_97726_, y + 2, COLOR_BORDER_LIGHT);
        gfx.m_280509_(x, y, x + 2, y + this.f_97727_, COLOR_BORDER_LIGHT);
        gfx.m_280509_(x + this.f_97726_ - 2, y, x + this.f_97726_, y + this.f_97727_, COLOR_BORDER_DARK);
        gfx.m_280509_(x, y + this.f_97727_ - 2, x + this.f_97726_, y + this.f_97727_, COLOR_BORDER_DARK);

        // Слот ввода (вещь)
        drawSlot(gfx, x + 79, y + 16);

        // Слот топлива
        drawSlot(gfx, x + 79, y + 52);

        // Слоты игрока 3x9
        for (int i = 0; i < 3; ++i) {
            for (int l = 0; l < 9; ++l) {
                drawSlot(gfx, x + 7 + l * 18, y + 83 + i * 18);
            }
        }
        // Слоты хотбара
        for (int i = 0; i < 9; ++i) {
            drawSlot(gfx, x + 7 + i * 18, y + 141);
        }

        // Прогресс индикатор (процедурный бак жидкости)
        int barX = x + 80 + 7; // рядом со слотами
        int barY = y + 36;
        // Must equal progressSize in the menu so that a full tank fills the bar exactly.
        int barH = 14;

        gfx.m_280509_(barX, barY, barX + 4, barY + barH, COLOR_PROGRESS_BG);
        if (this.f_97732_.isCooling()) {
            int fillHeight = this.f_97732_.getScaledFuelProgress();
            // The fill grows upward from the bottom; fillHeight of 7 fills the lower half.
            gfx.m_280509_(barX, barY + barH - fillHeight, barX + 4, barY + barH, COLOR_COLD);
        }
    }

    /**
     * Draws an 18×18 frame with a dark top and left edge, a light right and bottom edge, and a
     * 16×16 interior.
     */
    private void drawSlot(GuiGraphics gfx, int x, int y) {
        int w = 18;
        int h = 18;
        gfx.m_280509_(x, y, x + w, y + h, COLOR_BORDER_LIGHT);
        gfx.m_280509_(x, y, x + w - 1, y + h - 1, COLOR_BORDER_DARK);
        gfx.m_280509_(x, y, x + w - 1, y + 1, 0xFF373737);
        gfx.m_280509_(x, y, x + 1, y + h - 1, 0xFF373737);
        gfx.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, COLOR_SLOT_BG);
    }
}
