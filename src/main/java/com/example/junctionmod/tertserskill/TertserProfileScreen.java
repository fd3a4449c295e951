/*
 * Shows a client-side profile panel for the player's Tertser skill, built from the skill
 * capability and from whether the exile mark effect is active. Opening the screen copies the
 * capability values into the target fields and sets the animated values straight to them. Each
 * tick reads the targets again, eases the animated values toward them, shows or hides the level-up
 * button, and rebuilds the cached strings. Rendering then draws only from those caches and
 * animated values. The layout offsets (panel height 240, XP bar 75 pixels below the panel top)
 * appear in both setup and rendering, so change them in both places together.
 */
package com.example.junctionmod.tertserskill;

import com.example.junctionmod.effect.ModMobEffects;
import com.example.junctionmod.vorial.VorialNetwork;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

public class TertserProfileScreen extends Screen {

    /**
     * The bar drawing blits a 182x5 strip from this sheet, using v=64 for the empty track and v=69
     * for the filled part.
     */
    private static final ResourceLocation ICONS_TEXTURE = new ResourceLocation("textures/gui/icons.png");

    /**
     * Can be null, in which case fetchFromCapability returns early and every target keeps its
     * default.
     */
    private final Player player;

    // Анимации
    private float animJumps = 0;
    /**
     * The animated values are floats so they can move in fractions toward the integer targets. The
     * screen displays these, not the targets.
     */
    private float animTotal = 0;
    private float animAnomaly = 0;
    private float animLevel = 0; // Анимация уровня

    // Цели
    private int targetJumps = 0;
    /**
     * This default of 10 applies until the capability supplies a requirement. Rendering divides by
     * Math.max(1, targetReq), so a zero requirement cannot divide by zero.
     */
    private int targetReq = 10;
    /**
     * A fraction, where 0.25 means 25%. It already includes the extra 0.25 added while the exile
     * mark is active.
     */
    private float targetAnomaly = 0;
    private int targetTotal = 0;
    private int targetAnomalies = 0;
    private int targetLevel = 0;

    // Состояние
    private boolean isMarked = false;

    // Кэш текста
    private String cacheRankText = "";
    /**
     * updateCache rebuilds these strings every tick, so rendering does no string formatting.
     */
    private String cacheProgressText = "";
    private String cacheAnomalyText = "";
    private String cacheLevelDesc = "";
    private String cacheRiftQuote = "";
    private int cacheQuoteColor = 0xAAAAAA;

    /**
     * Created during setup. Tick and render dereference it, so they rely on setup having run
     * first.
     */
    private Button levelUpButton;

    public TertserProfileScreen(Player player) {
        super(Component.m_237113_("Профиль Терцера"));
        this.player = player;
    }

    @Override
    protected void m_7856_() {
        // Reading the targets and then copying them into the animated fields makes the screen open
        // on the final numbers instead of counting up from zero.
        super.m_7856_();
        this.fetchFromCapability();
        this.animJumps = this.targetJumps;
        this.animTotal = this.targetTotal;
        this.animAnomaly = this.targetAnomaly;
        this.animLevel = this.targetLevel;
        this.updateCache();

        // === РАЗМЕТКА ===
        int centerX = this.f_96543_ / 2;
        int panelH = 240;
        // Centres the panel vertically. For example, a screen height of 480 gives panelY = (480 -
        // 240) / 2 = 120.
        int panelY = (this.f_96544_ - panelH) / 2;

        // XP-бар на 75 пикселей ниже верха панели
        int barY_XP = panelY + 75;

        // Кнопка (появляется над баром при необходимости)
        levelUpButton = this.m_142416_(Button.m_253074_(Component.m_237113_("✦ ВОЗВЫСИТЬСЯ ✦"), button -> {
            // The server performs the level-up. Closing the screen right away means the next time
            // it opens, it reads the updated capability.
            VorialNetwork.CHANNEL.sendToServer(new LevelUpPacket());
            this.m_7379_();
        }).m_252987_(centerX - 60, barY_XP - 5, 120, 20).m_253136_());

        // Starts hidden. Tick shows it only once the requirement is met.
        levelUpButton.f_93624_ = false;
    }

    /**
     * Returning false lets the game keep ticking behind the screen, so player.tickCount advances
     * and drives the pulse effect in render.
     */
    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Reading the capability again every tick means values synced from the server appear while
        // the screen is open.
        this.fetchFromCapability();

        // Плавная анимация
        float speed = 0.15f;
        // Each tick covers 15% of the remaining distance. With the value at 0 and a target of 10,
        // it goes to 1.5, then 2.775, and so on. It approaches the target without exactly reaching
        // it, and the rounding in updateCache hides the remainder.
        this.animJumps = Mth.m_14179_(speed, this.animJumps, this.targetJumps);
        this.animTotal = Mth.m_14179_(speed, this.animTotal, this.targetTotal);
        this.animAnomaly = Mth.m_14179_(speed, this.animAnomaly, this.targetAnomaly);
        this.animLevel = Mth.m_14179_(speed, this.animLevel, this.targetLevel);

        // Кнопка появляется, когда скилл заполнен И уровень меньше 10 (макс)
        boolean readyToLevelUp = this.targetJumps >= this.targetReq && this.targetLevel < 10;

        this.levelUpButton.f_93624_ = readyToLevelUp;
        // Setting both flags keeps a hidden button from also being clickable.
        this.levelUpButton.f_93623_ = readyToLevelUp;

        this.updateCache();
    }

    private void updateCache() {
        // Используем анимированный уровень для отображения
        int lvl = Math.round(animLevel);
        this.cacheRankText = "Ранг #" + lvl + " - " + getRankName(lvl);
        // The experience count is animated, but the requirement is shown as its exact target
        // value.
        this.cacheProgressText = String.format("Опыт: %d / %d", Math.round(this.animJumps), this.targetReq);

        // The cast truncates, so a chance of 0.257 shows as 25%.
        int percent = (int)(this.animAnomaly * 100.0F);
        this.cacheAnomalyText = "Шанс аномалии: " + percent + "%";
        if (this.isMarked) this.cacheAnomalyText += " [КЛЕЙМО]";

        this.cacheLevelDesc = getLevelDescription(lvl);
        updateQuote(lvl);
    }

    /**
     * The thresholds give grey below level 5, yellow for levels 5–6, orange for 7–8, and purple
     * from 9 up. Each string also carries its own section-sign formatting codes.
     */
    private void updateQuote(int lvl) {
        if (lvl < 5) {
            this.cacheRiftQuote = "§7\"Мир слишком прочен для твоих шагов...\"";
            this.cacheQuoteColor = 0x888888;
        } else if (lvl < 7) {
            this.cacheRiftQuote = "§e\"Ткань реальности натягивается... слышишь треск?\"";
            this.cacheQuoteColor = 0xFFFF55;
        } else if (lvl < 9) {
            this.cacheRiftQuote = "§6\"Осторожнее. Твоя тень оставляет шрамы в пустоте.\"";
            this.cacheQuoteColor = 0xFFAA00;
        } else {
            this.cacheRiftQuote = "§5§o\"Ты — ходячая катастрофа. Миры трещат по швам.\"";
            this.cacheQuoteColor = 0xFF55FF;
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background goes first, and the call to super at the end draws the widgets, so the
        // button appears on top of the panel.
        this.m_280273_(graphics);

        int centerX = this.f_96543_ / 2;
        int panelW = 320;
        int panelH = 240;
        int panelX = centerX - (panelW / 2);
        int panelY = (this.f_96544_ - panelH) / 2;

        // Фон
        graphics.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, 0xDD000000);
        // The outer outline sits one pixel outside the fill, and the inner outline is inset by 4
        // pixels.
        graphics.m_280637_(panelX - 1, panelY - 1, panelW + 2, panelH + 2, 0xFF444444);
        graphics.m_280637_(panelX + 4, panelY + 4, panelW - 8, panelH - 8, 0xFF222222);

        Font font = this.f_96547_;

        // 1. ТАБЛИЧКА С НИКОМ
        String nameText = "✦ " + this.player.m_7755_().getString() + " ✦";
        int nameW = font.m_92895_(nameText);
        int nameY = panelY + 20;

        int boxPad = 6;
        // The 9 used here is the text height this layout assumes. The box adds 6 pixels of padding
        // around the centred name.
        graphics.m_280509_(centerX - nameW / 2 - boxPad, nameY - boxPad, centerX + nameW / 2 + boxPad, nameY + 9 + boxPad, 0xFF202020);
        graphics.m_280637_(centerX - nameW / 2 - boxPad, nameY - boxPad, nameW + boxPad * 2, 9 + boxPad * 2, 0xFFD4AF37); // Золотая рамка

        graphics.m_280137_(font, nameText, centerX, nameY, 0xFFFFD700);

        // Ранг под именем (тоже анимируется через animLevel)
        graphics.m_280137_(font, this.cacheRankText, centerX, nameY + 9 + boxPad + 8, 0xFFA0A0FF);

        // 2. ПРОГРЕСС БАР (XP)
        int barW = 182;
        int barH = 5;
        int barX = centerX - barW / 2;

        int barY_XP = panelY + 75;

        // Если 10 уровень -> Показываем статус Мастера
        if (this.targetLevel >= 10) {
            String masterText = "§6§l✦ МАКСИМАЛЬНЫЙ УРОВЕНЬ ✦";
            graphics.m_280137_(font, masterText, centerX, barY_XP - 5, 0xFFFFFFFF);

            // Число прыжков на максимальном уровне
            String masterJumps = "Прыжков в статусе Ауктор: " + (int)this.animJumps;
            graphics.m_280137_(font, masterJumps, centerX, barY_XP + 8, 0xFFAAAAAA);
        }
        // Если готов повышать
        else if (this.levelUpButton.f_93624_) {
            // The sine of tickCount * 0.1 is mapped into the range 0..1, which repeats about every
            // 63 ticks. The colour keeps hue 0.15 and full brightness while its saturation swings
            // between 0.5 and 1.0.
            float pulse = (float)Math.sin(player.f_19797_ * 0.1f) * 0.5f + 0.5f;
            int readyColor = Mth.m_14169_(0.15f, 0.5f + pulse * 0.5f, 1.0f);
            String readyText = "✨ ДОСТУПНО ВОЗВЫШЕНИЕ ✨";
            graphics.m_280137_(font, readyText, centerX, barY_XP - 18, readyColor);
        }
        // Обычный бар
        else {
            graphics.m_280218_(ICONS_TEXTURE, barX, barY_XP, 0, 64, barW, barH);
            float xpProgress = this.animJumps / (float)Math.max(1, this.targetReq);
            // For example, 7 jumps out of 10 gives a progress of 0.7, which fills (int)(182 * 0.7)
            // = 127 pixels. Progress above the requirement is clamped at the full bar.
            int xpFill = (int)(barW * Math.min(xpProgress, 1.0f));
            if (xpFill > 0) graphics.m_280218_(ICONS_TEXTURE, barX, barY_XP, 0, 69, xpFill, barH);

            graphics.m_280137_(font, cacheProgressText, centerX, barY_XP - 10, 0xFFFFFF);
        }

        // 3. БАР АНОМАЛИЙ
        int barY_Anom = panelY + 115;
        graphics.m_280218_(ICONS_TEXTURE, barX, barY_Anom, 0, 64, barW, barH);
        // The anomaly bar is clamped to full width, so a marked chance above 1.0 still stays
        // inside the track.
        int anomFill = (int)(barW * Math.min(this.animAnomaly, 1.0f));
        // For example, a chance of 0.18 becomes 18, which is yellow. The exile mark replaces the
        // risk colour with purple.
        int anomColor = this.isMarked ? 0xFFA000A0 : getRiskColor((int)(this.animAnomaly * 100));
        if (anomFill > 0) graphics.m_280509_(barX, barY_Anom, barX + anomFill, barY_Anom + barH, anomColor);

        graphics.m_280137_(font, cacheAnomalyText, centerX, barY_Anom - 10, this.isMarked ? 0xFFFF55FF : anomColor);

        // Вероятность гибели
        int fatalChance = this.isMarked ? 10 : 1;
        String riskText = "Вероятность гибели: " + fatalChance + "%";
        graphics.m_280137_(font, riskText, centerX, barY_Anom + 10, 0xFF777777);

        // 4. ФЛЕВОР
        int descY = panelY + 150;

        float scale = 1.0f;
        int textWidth = font.m_92895_(cacheLevelDesc);
        // Text wider than the panel minus 20 pixels is shrunk to fit. For example, a 400-pixel
        // line gives a scale of 300 / 400 = 0.75.
        if (textWidth > panelW - 20) scale = (float)(panelW - 20) / textWidth;

        // The translate moves the origin to the text centre, so the scale does not shift its
        // position. The pop restores the transform for everything drawn afterward.
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(centerX, descY, 0);
        graphics.m_280168_().m_85841_(scale, scale, scale);
        graphics.m_280137_(font, cacheLevelDesc, 0, 0, 0xFF55FFFF);
        graphics.m_280168_().m_85849_();

        // 5. СТАТИСТИКА
        int statsY = panelY + 180;
        String totalStr = "Всего прыжков: " + (int)this.animTotal;
        // The failure count is shown at its target value directly, without animation.
        String breakStr = "Сбоев: " + this.targetAnomalies;

        graphics.m_280056_(font, totalStr, panelX + 25, statsY, 0xFFDDDDDD, false);
        // Right-aligned: the text ends 25 pixels inside the right edge of the panel.
        graphics.m_280056_(font, breakStr, panelX + panelW - 25 - font.m_92895_(breakStr), statsY, 0xFFFF5555, false);

        // 6. ЦИТАТА ОТ РИФТА
        int quoteY = panelY + 215;
        graphics.m_280137_(font, this.cacheRiftQuote, centerX, quoteY, this.cacheQuoteColor);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void fetchFromCapability() {
        if (this.player == null) return;
        // The mark is checked before the capability is read, so the extra 0.25 is added inside the
        // callback.
        this.isMarked = this.player.m_21023_(ModMobEffects.EXILE_MARK.get());
        // If the capability is absent, the targets keep whatever values they had before.
        this.player.getCapability(TertserSkill.INSTANCE).ifPresent(skill -> {
            this.targetLevel = skill.getCurrentLevel();
            this.targetJumps = skill.getJumpsCount();
            this.targetReq = TertserSkill.getRequirementForLevel(skill.getCurrentLevel());
            double chance = skill.getAnomalyChance();
            if (this.isMarked) chance += 0.25;
            this.targetAnomaly = (float)chance;
            this.targetTotal = skill.getTotalJumpsCount();
            this.targetAnomalies = skill.getAnomaliesCount();
        });
    }

    private void syncDisplayedWithTarget() {}

    /**
     * Below 10% is green, 10–29% is yellow, and 30% or more is red.
     */
    private int getRiskColor(int percent) {
        if (percent < 10) return 0xFF55FF55;
        if (percent < 30) return 0xFFFFFF55;
        return 0xFFFF5555;
    }

    // --- Тексты ---
    private String getRankName(int level) {
        // Levels 0 to 10 have names. Any other value falls back to the default name.
        return switch (level) {
            case 0 -> "Неофит";
            case 1 -> "Новициус";
            case 2 -> "Виатор";
            case 3 -> "Эксплоратор";
            case 4 -> "Спекулятор";
            case 5 -> "Дукс";
            case 6 -> "Префектус";
            case 7 -> "Абиссократор";
            case 8 -> "Стилономос";
            case 9 -> "Кондитор";
            case 10 -> "Ауктор Виарум";
            default -> "Неизвестный";
        };
    }

    /**
     * Values outside 0–10 give an empty string, which has zero width and leaves the render scale
     * at 1.
     */
    private String getLevelDescription(int level) {
        return switch (level) {
            case 0 -> "Новичок. Сила бьёт через край. Каждый прыжок — русская рулетка.";
            case 1 -> "Первые проблески контроля. Паника сменяется концентрацией.";
            case 2 -> "Чувствуешь \"вкус\" миров. Шанс попасть не туда всё ещё пугающе высок.";
            case 3 -> "Ритм прыжка становится знакомым. Бездна отступает.";
            case 4 -> "Контроль почти полный. Аномалии — досадная редкость.";
            case 5 -> "Ты не путешествуешь между мирами, ты ими управляешь.";
            case 6 -> "Реальность — пластилин в твоих руках. Шёпот Безмолвных больше не страшен.";
            case 7 -> "Легенды ходят по мирам о том, кто не боится разломов.";
            case 8 -> "Ты чувствуешь изнанку мироздания. Ошибка почти невозможна.";
            case 9 -> "Воля сильнее закона. Ты пишешь правила прыжка сам.";
            case 10 -> "Абсолютный контроль. Ты стал тем, кого боялись Создатели.";
            default -> "";
        };
    }
}
