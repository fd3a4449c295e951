/*
 * Client screen for choosing a destination: the player picks a dimension from a scrolling wheel,
 * and optionally one of their known spatial anchors in it, then holds the left button to send a
 * TeleportRequestPacket. Setup narrows a fixed world list to the level keys the player object
 * reports, caches the player's skill level, rank and anchors, and builds the anchor list for the
 * starting world. Each render frame advances both wheels' scroll state and rebuilds the anchors
 * when the rounded world selection changes. It also drives the charge animation, which calls
 * completeCharge once its time runs out. A press checks the anchor flags and the Vorial balance
 * and starts a charge; an early release cancels it.
 */
package com.example.junctionmod.gui_vorial;

import com.example.junctionmod.Atercenite.AterceniteManager;
import com.example.junctionmod.anchor.SpatialAnchorBlockEntity;
import com.example.junctionmod.tertserskill.ITertserSkill;
import com.example.junctionmod.tertserskill.TertserSkill;
import com.example.junctionmod.vorial.VorialCapability;
import com.example.junctionmod.vorial.VorialNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

public class VorialWorldSelectScreen extends Screen {
    /**
     * Looked up by its generic type through a CapabilityToken, so it resolves to whatever
     * ITertserSkill capability is registered with Forge.
     */
    private static final Capability<ITertserSkill> SKILL_CAP = CapabilityManager.get(new CapabilityToken<>() {});
    /**
     * Multiplies scroll velocity into index movement per second. With one wheel notch (velocity
     * 0.45) at 60 fps and decay 0.9 per frame, the total travel is about 0.45·0.0167·8/(1−0.9) ≈
     * 0.6 positions.
     */
    private static final float SCROLL_SENSITIVITY = 8.0f;
    /**
     * Fraction of the remaining gap the shown index closes per second, capped at 1 per frame. At
     * dt 0.05 s the factor is 0.5, so half the gap closes.
     */
    private static final float SMOOTH_SPEED = 10.0f;
    private static final long CHAR_REVEAL_DELAY_MS = 30;
    /**
     * Order here is the wheel order. Setup keeps only the entries whose dimension the player
     * knows, and entry 0 is the fallback when none match. dimensionId must be a "namespace:path"
     * string, because it is compared with ResourceLocation.toString().
     */
    private static final List<WorldEntry> WORLDS_MASTER = List.of(
            new WorldEntry("Археон", "minecraft:overworld", 0x55FF55, "Зелёные просторы под мягким солнцем."),
            new WorldEntry("Незер", "minecraft:the_nether", 0xFF5555, "Багровые небеса и реки магмы."),
            new WorldEntry("Хейлхейм", "junctionworlds:helheim", 0xA0E0FF, "Ледяные пустоши."),
            new WorldEntry("Аменти", "junctionworlds:amenti", 0xFFA500, "Пустыня, выжженная солнцем."),
            new WorldEntry("Элизиум", "aether:the_aether", 0x87CEEB, "Парящие острова."),
            new WorldEntry("Чрево", "macabre:the_pit", 0x8B0000, "Живой кошмар из плоти."),
            new WorldEntry("Эвербрайт", "blue_skies:everbright", 0xFFFF80, "Кристальные леса."),
            new WorldEntry("Эвердоур", "blue_skies:everdawn", 0xFF69B4, "Багровые каньоны."),
            new WorldEntry("Валория", "valoria:the_valoria", 0xD4AF37, "Руины древней цивилизации."),
            new WorldEntry("Ноктюрн", "the_afterdark:afterdark", 0x4B0082, "Царство вечной тени."),
            new WorldEntry("Нун", "theabyss:the_abyss", 0x9400D3, "Бушующий океан хаоса.")
    );

    /**
     * Never empty after setup, which lets the render and click code index into it without size
     * checks.
     */
    private final List<WorldEntry> availableWorlds = new ArrayList<>();
    /**
     * Fractional wheel position that is drawn; it eases toward targetIndex and stays wrapped into
     * [0, size).
     */
    private float currentIndex = 0;
    private float targetIndex = 0;
    private float velocity = 0;

    /**
     * Rounded world index from the previous frame. A change is what triggers the anchor rebuild,
     * the tick sound and the restart of the typewriter description.
     */
    private int lastSelectedIndex = -1;

    /**
     * Anchors of the selected world only. Rebuilt from knownAnchorsCache on every world change,
     * and its wheel position is reset to 0 each time.
     */
    private List<AnchorEntry> currentAnchors = new ArrayList<>();
    private float anchorIndex = 0;
    private float targetAnchorIndex = 0;
    private float anchorVelocity = 0;

    /**
     * True while the left button is held after a successful press. isChargingAnchor records which
     * wheel the charge belongs to.
     */
    private boolean isCharging = false;
    private boolean isChargingAnchor = false;
    private long chargeStartTime = 0;
    /**
     * Set at construction, so the first frame's delta covers the time since the screen was
     * created. The easing factor is capped at 1, so a large gap snaps straight to the target.
     */
    private long lastTime = System.currentTimeMillis();

    private String currentDescription = "";
    private int descriptionDisplayLength = 0;
    private long lastDescriptionUpdateTime = 0;

    private String playerRankCache = "-";
    private int playerLevelCache = 0;
    private List<GlobalPos> knownAnchorsCache = new ArrayList<>();

    public VorialWorldSelectScreen() {
        super(Component.m_237113_("Выбор мира"));
    }

    @Override
    protected void m_7856_() {
        // Cleared first because setup can run more than once on the same instance.
        availableWorlds.clear();
        Minecraft mc = Minecraft.m_91087_();

        if (mc.f_91074_ != null && mc.f_91074_.f_108617_ != null) {
            Set<ResourceKey<Level>> knownLevels = mc.f_91074_.f_108617_.m_105151_();
            for (WorldEntry entry : WORLDS_MASTER) {
                // Entries whose id does not parse are skipped.
                ResourceLocation id = ResourceLocation.m_135820_(entry.dimensionId());
                if (id != null) {
                    ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, id);
                    // Both sides are compared as level ResourceKeys.
                    if (knownLevels.contains(key)) availableWorlds.add(entry);
                }
            }
        }
        // Keeps the list non-empty even without a player or any match, so the get() calls below
        // cannot fail.
        if (availableWorlds.isEmpty()) availableWorlds.add(WORLDS_MASTER.get(0));

        // Starts on the world the player is currently in, else on index 0. The comparison uses
        // strings, e.g. "minecraft:the_nether".
        int startWorldIndex = 0;
        if (mc.f_91073_ != null) {
            ResourceLocation currentDim = mc.f_91073_.m_46472_().m_135782_();
            for (int i = 0; i < availableWorlds.size(); i++) {
                if (availableWorlds.get(i).dimensionId().equals(currentDim.toString())) {
                    startWorldIndex = i;
                    break;
                }
            }
        }
        this.currentIndex = this.targetIndex = startWorldIndex;
        this.velocity = 0;

        targetAnchorIndex = 0; anchorIndex = 0; anchorVelocity = 0;

        // Rounding and wrapping turns the float position into a valid list index. currentIndex is
        // a whole number here, so this is just startWorldIndex.
        lastSelectedIndex = wrapIndex(Math.round(currentIndex), availableWorlds.size());
        currentDescription = availableWorlds.get(lastSelectedIndex).description();
        descriptionDisplayLength = 0;
        lastDescriptionUpdateTime = System.currentTimeMillis();

        // Must run before updateCurrentAnchors, which builds the anchor list from
        // knownAnchorsCache; with the order swapped the first world would show no anchors.
        fetchPlayerData();
        updateCurrentAnchors(lastSelectedIndex);
    }

    /**
     * If the skill capability is absent, the caches keep their defaults: rank "-", level 0 and no
     * anchors.
     */
    private void fetchPlayerData() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            mc.f_91074_.getCapability(SKILL_CAP).ifPresent(skill -> {
                this.playerLevelCache = skill.getCurrentLevel();
                this.playerRankCache = getRankName(playerLevelCache);
                this.knownAnchorsCache = skill.getKnownAnchors();
            });
        }
    }

    /**
     * Builds one AnchorEntry per known anchor whose dimension equals the world at worldIdx,
     * keeping the order of knownAnchorsCache. An out-of-range index leaves the list empty.
     */
    private void updateCurrentAnchors(int worldIdx) {
        currentAnchors.clear();
        if (worldIdx < 0 || worldIdx >= availableWorlds.size()) return;

        String currentDimId = availableWorlds.get(worldIdx).dimensionId();
        ResourceLocation dimLoc = ResourceLocation.m_135820_(currentDimId);

        if (dimLoc != null && !knownAnchorsCache.isEmpty()) {
            Minecraft mc = Minecraft.m_91087_();

            for (GlobalPos gp : knownAnchorsCache) {
                if (gp.m_122640_().m_135782_().equals(dimLoc)) {

                    // Default label built from the position. The cached name and then the live
                    // block entity name below can each replace it, so the last source found wins.
                    StringBuilder nameBuilder = new StringBuilder("[ " + gp.m_122646_().m_123344_() + " ]");

                    // Cached name from the skill capability, overridden by the live block entity name if loaded
                    if (mc.f_91074_ != null) {
                        mc.f_91074_.getCapability(SKILL_CAP).ifPresent(skill -> {
                            if (skill instanceof TertserSkill ts) {
                                String cachedName = ts.getAnchorNames().get(gp);
                                if (cachedName != null) {
                                    nameBuilder.setLength(0);
                                    nameBuilder.append(cachedName);
                                }
                            }
                        });
                    }
                    // The live name is read only when that dimension is the one currently loaded
                    // and the position is loaded in it.
                    if (mc.f_91073_ != null && mc.f_91073_.m_46472_().m_135782_().equals(dimLoc)){
                        if (mc.f_91073_.m_46749_(gp.m_122646_())) {
                            BlockEntity be = mc.f_91073_.m_7702_(gp.m_122646_());
                            if (be instanceof SpatialAnchorBlockEntity anchorBe) {
                                nameBuilder.setLength(0);
                                nameBuilder.append(anchorBe.getAnchorName());
                            }
                        }
                    }
                    String finalName = nameBuilder.toString();

                    // Anchors in other dimensions, or in unloaded positions, keep all three flags
                    // false. They are then shown and handled as selectable, non-owned and
                    // unlocked.
                    boolean isSuppressed = false;
                    boolean isOwner = false;
                    boolean isLocked = false;

                    if (mc.f_91073_ != null && mc.f_91073_.m_46472_().m_135782_().equals(dimLoc)) {
                        // Suppression is checked for any anchor in the current dimension, loaded
                        // or not. Ownership and locking need the block entity.
                        isSuppressed = AterceniteManager.isLocationInField(mc.f_91073_, gp.m_122646_());

                        if (mc.f_91073_.m_46749_(gp.m_122646_())) {
                            BlockEntity be = mc.f_91073_.m_7702_(gp.m_122646_());
                            if (be instanceof SpatialAnchorBlockEntity anchorBe) {
                                isOwner = anchorBe.isOwner(mc.f_91074_);

                                // Foreign anchors are locked when inactive or when the player is banned
                                if (!isOwner) {
                                    // An owner is never locked, whatever the active or banned
                                    // state.
                                    isLocked = !anchorBe.isActive() || anchorBe.isBanned(mc.f_91074_.m_20148_());
                                }
                            }
                        }
                    }
                    currentAnchors.add(new AnchorEntry(finalName, gp.m_122646_(), isOwner, isSuppressed, isLocked));
                }
            }
        }
        // Each rebuild restarts the anchor wheel at its first entry, since the old position may
        // not exist in the new list.
        targetAnchorIndex = 0; anchorIndex = 0; anchorVelocity = 0;
    }

    /**
     * Mathematical modulo that also handles negative input: wrapIndex(-1, 5) = ((-1 % 5) + 5) % 5
     * = 4. Returns 0 for an empty list.
     */
    private int wrapIndex(int index, int size) {
        if (size == 0) return 0;
        return ((index % size) + size) % size;
    }

    /**
     * Corrects by one lap only: -0.3 with size 5 becomes 4.7. Inputs more than one size out of
     * range stay out of range. A single lap is enough because targetIndex moves a small step per
     * frame.
     */
    private float wrapIndexFloat(float index, int size) {
        if (size == 0) return 0;
        if (index < 0) index += size;
        if (index >= size) index -= size;
        return index;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolling waits until a charge ends, so the charged world and anchor stay selected.
        if (isCharging) return true;
        // The anchor column takes scroll input only when anchors exist and the pointer is right of
        // centre+50. The anchors are drawn at centre+130, past a divider at centre+65.
        int centerX = f_96543_ / 2;
        if (!currentAnchors.isEmpty() && mouseX > centerX + 50) {
            // The sign is flipped so that a positive delta moves toward lower indices, which are
            // drawn higher up.
            anchorVelocity -= delta * 0.45f;
        } else {
            velocity -= delta * 0.45f;
        }
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A left press with no charge running. It is rejected, with a sound and a message, when
        // the selected anchor is suppressed or locked or when Vorial is short. Otherwise it starts
        // a charge.
        if (button == 0 && !isCharging) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                int centerX = f_96543_ / 2;
                boolean clickOnAnchor = !currentAnchors.isEmpty() && mouseX > centerX + 50;

                if (clickOnAnchor) {
                    // Wrapping followed by clamping always gives a valid index. The anchor
                    // position is already kept within [0, size-1] by the render clamp, so rounding
                    // stays in range.
                    int anchorIdx = wrapIndex(Math.round(anchorIndex), currentAnchors.size());
                    anchorIdx = Math.max(0, Math.min(anchorIdx, currentAnchors.size() - 1));
                    AnchorEntry entry = currentAnchors.get(anchorIdx);

                    if (entry.isSuppressed()) {
                        playErrorSound(mc);
                        mc.f_91074_.m_5661_(Component.m_237113_("§8Этот якорь подавлен Атерценитом."), true);
                        return false;
                    }

                    if (entry.isLocked()) {
                        playErrorSound(mc);
                        mc.f_91074_.m_5661_(Component.m_237113_("§cДоступ запрещен владельцем."), true);
                        return false;
                    }
                }

                // An anchor teleport requires 250 Vorial and a world teleport requires 200. Only
                // the balance is checked here; nothing is deducted.
                int cost = clickOnAnchor ? 250 : 200;
                if (!canTeleport(mc.f_91074_, cost)) {
                    playErrorSound(mc);
                    mc.f_91074_.m_5661_(Component.m_237113_("§cНедостаточно Vorial! (" + cost + ")"), true);
                    return false;
                }

                isCharging = true;
                isChargingAnchor = clickOnAnchor;
                chargeStartTime = System.currentTimeMillis();
                // The wheels stop where the charge started, so the world and anchor checked above
                // are the ones the request carries.
                velocity = 0; anchorVelocity = 0;
                targetIndex = Math.round(currentIndex); targetAnchorIndex = Math.round(anchorIndex);

                mc.f_91073_.m_7785_(mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_(),
                        SoundEvents.f_11737_, SoundSource.PLAYERS, 0.3f, 1.3f, false);
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    private void playErrorSound(Minecraft mc) {
        if (mc.f_91074_ != null) {
            mc.f_91073_.m_7785_(mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_(),
                    SoundEvents.f_12209_.m_203334_(), SoundSource.PLAYERS, 0.7f, 0.5f, false);
        }
    }

    private boolean canTeleport(Player player, int cost) {
        // False when the player has no Vorial capability, so the press is rejected instead of
        // sending a request.
        return player.getCapability(VorialCapability.INSTANCE).map(vorial -> vorial.getVorial() >= cost).orElse(false);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Releasing the left button before the charge completes cancels it. Nothing is sent, and
        // the wheels become scrollable again.
        if (button == 0 && isCharging) {
            isCharging = false;
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null) {
                mc.f_91073_.m_7785_(mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_(),
                        SoundEvents.f_12490_.m_203334_(), SoundSource.PLAYERS, 0.5f, 0.6f, false);
            }
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * Runs from inside a wheel's render pass when the charge time runs out. isCharging is cleared
     * first, so later frames cannot send a second request.
     */
    private void completeCharge() {
        isCharging = false;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            mc.f_91073_.m_7785_(mc.f_91074_.m_20185_(), mc.f_91074_.m_20186_(), mc.f_91074_.m_20189_(),
                    SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0f, 1.4f, false);

            // The world comes from the same rounded position that was frozen when the charge
            // started.
            int worldIdx = wrapIndex(Math.round(currentIndex), availableWorlds.size());
            String dimId = availableWorlds.get(worldIdx).dimensionId();

            // Stays null for a world-only charge, or when the anchor list is empty. The packet
            // then carries just the dimension id.
            BlockPos anchorPos = null;
            if (isChargingAnchor && !currentAnchors.isEmpty()) {
                int anchorIdx = wrapIndex(Math.round(anchorIndex), currentAnchors.size());
                anchorIdx = Math.max(0, Math.min(anchorIdx, currentAnchors.size() - 1));
                anchorPos = currentAnchors.get(anchorIdx).pos();
            }

            VorialNetwork.CHANNEL.sendToServer(new TeleportRequestPacket(dimId, anchorPos));
        }
        // mc.m_91152_ is called with null whether or not a packet was sent.
        mc.m_91152_(null);
    }

    /**
     * Colours each character by how far the charge has passed its slice of [0,1]. With 11
     * characters at progress 0.5, character 5 spans 0.4545 to 0.5454 and gets factor 0.5, halfway
     * between white and the target colour. Earlier characters are fully coloured and later ones
     * stay white.
     */
    private void drawGradientText(GuiGraphics g, String text, int x, int y, float progress, int targetColor) {
        Minecraft mc = Minecraft.m_91087_();
        int total = text.length();
        float perChar = 1.0f / total;

        int r2 = (targetColor >> 16) & 0xFF;
        int g2 = (targetColor >> 8) & 0xFF;
        int b2 = targetColor & 0xFF;

        int cx = x;
        for (int i = 0; i < total; i++) {
            char ch = text.charAt(i);
            float min = perChar * i;
            float max = perChar * (i + 1);
            // Clamped next, so characters whose slice is not yet reached stay at factor 0 (white).
            float factor = (progress - min) / (max - min);
            factor = Math.max(0, Math.min(1, factor));

            int r = (int) (255 * (1 - factor) + r2 * factor);
            int gr = (int) (255 * (1 - factor) + g2 * factor);
            int b = (int) (255 * (1 - factor) + b2 * factor);

            // Forces full alpha, unlike the faded entries of the wheel.
            int color = 0xFF000000 | (r << 16) | (gr << 8) | b;

            g.m_280488_(mc.f_91062_, String.valueOf(ch), cx, y, color);
            cx += mc.f_91062_.m_92895_(String.valueOf(ch));
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        long now = System.currentTimeMillis();
        // Frame time in seconds. All scroll and easing motion below is scaled by it.
        float delta = (now - lastTime) / 1000f; lastTime = now;
        int cx = f_96543_ / 2; int cy = f_96544_ / 2;

        // Velocity decays by a fixed 0.9 per frame after moving the target, so a flick glides and
        // then stops.
        targetIndex += velocity * delta * SCROLL_SENSITIVITY;
        velocity *= 0.9f;
        targetIndex = wrapIndexFloat(targetIndex, availableWorlds.size());

        float diffW = targetIndex - currentIndex;
        // Takes the short way round the ring. With size 5, target 0.2 and current 4.8, the gap
        // −4.6 is wider than 2.5, so current becomes −0.2 and then eases up to 0.2 instead of
        // sweeping back across every world.
        if (Math.abs(diffW) > availableWorlds.size() / 2.0f) {
            if (diffW > 0) currentIndex += availableWorlds.size(); else currentIndex -= availableWorlds.size();
        }
        currentIndex = currentIndex + (targetIndex - currentIndex) * Math.min(delta * SMOOTH_SPEED, 1f);
        currentIndex = wrapIndexFloat(currentIndex, availableWorlds.size());

        int selectedWorld = wrapIndex(Math.round(currentIndex), availableWorlds.size());

        // Compared with the previous frame's rounded index, so the work below runs once per change
        // rather than every frame.
        if (lastSelectedIndex != selectedWorld) {
            updateCurrentAnchors(selectedWorld);
            if (Minecraft.m_91087_().f_91074_ != null) {
                Minecraft.m_91087_().f_91073_.m_7785_(Minecraft.m_91087_().f_91074_.m_20185_(), Minecraft.m_91087_().f_91074_.m_20186_(), Minecraft.m_91087_().f_91074_.m_20189_(), SoundEvents.f_12215_.m_203334_(), SoundSource.PLAYERS, 0.4f, 1.8f, false);
            }
            if (!availableWorlds.isEmpty())
                currentDescription = availableWorlds.get(selectedWorld).description();
            descriptionDisplayLength = 0;
            lastDescriptionUpdateTime = now;
        }
        lastSelectedIndex = selectedWorld;

        // The anchor wheel is clamped to [0, size-1] instead of wrapping, so scrolling stops at
        // either end.
        if (!currentAnchors.isEmpty()) {
            targetAnchorIndex += anchorVelocity * delta * SCROLL_SENSITIVITY;
            anchorVelocity *= 0.9f;
            float maxIdx = Math.max(0, currentAnchors.size() - 1);
            targetAnchorIndex = Math.max(0, Math.min(maxIdx, targetAnchorIndex));
            anchorIndex = anchorIndex + (targetAnchorIndex - anchorIndex) * Math.min(delta * SMOOTH_SPEED, 1f);
        }

        // The world wheel animates the charge only when the charge is not an anchor charge.
        renderWheel(g, availableWorlds, currentIndex, cx, cy, !isChargingAnchor && isCharging, 0xFFFFFF, 1.0f);

        if (!currentAnchors.isEmpty()) {
            int anchorX = cx + 130;
            g.m_280315_(cx + 65, cy - 80, cy + 80, 0x44FFFFFF);
            g.m_280137_(f_96547_, "ЯКОРЯ", anchorX, cy - 90, 0xAAAAAA);
            renderAnchorWheel(g, anchorIndex, anchorX, cy, isChargingAnchor && isCharging, 0.65f);
        }

        if (!availableWorlds.isEmpty()) {
            WorldEntry currentWorld = availableWorlds.get(selectedWorld);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx, cy - 130, 0);
            // Pulse with a 1.8 s period between 0.90 and 1.00, so the title scale swings between
            // 1.8 and 2.0.
            float p = (float)(Math.sin(now / 1800.0 * Math.PI * 2) * 0.05 + 0.95);
            g.m_280168_().m_85841_(2.0f * p, 2.0f * p, 2.0f);
            g.m_280137_(f_96547_, currentWorld.displayName(), 0, 0, currentWorld.color());
            g.m_280168_().m_85849_();
        }

        // Level 5 and above is shown in gold, lower levels in pale blue.
        int levelColor = playerLevelCache >= 5 ? 0xFFAA00 : 0xA0A0FF;
        String powerText = "Уровень: " + playerLevelCache + " (" + playerRankCache + ")";
        g.m_280137_(f_96547_, powerText, cx, cy + 130, levelColor);

        // Adds at most one character per frame, once more than 30 ms have passed since the last
        // one. The reveal rate therefore also depends on the frame rate.
        if (descriptionDisplayLength < currentDescription.length()) {
            if (now - lastDescriptionUpdateTime > CHAR_REVEAL_DELAY_MS) {
                descriptionDisplayLength++;
                lastDescriptionUpdateTime = now;
            }
        }
        String textToDisplay = currentDescription.substring(0, descriptionDisplayLength);
        int descWidth = f_96547_.m_92895_(textToDisplay);
        // The backdrop is skipped while no characters are shown yet.
        if (descWidth > 0) {
            g.m_280509_(cx - descWidth / 2 - 4, cy + 106, cx + descWidth / 2 + 4, cy + 120, 0x44000000);
        }
        g.m_280137_(f_96547_, textToDisplay, cx, cy + 110, 0xDDDDDD);

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /**
     * Shows only the entries within 3 positions of currentIndex, at most 7. Items fade with
     * distance, and the rounded centre item is marked and can run the charge animation.
     */
    private void renderWheel(GuiGraphics g, List<?> items, float currentIndex, int x, int y, boolean activeCharge, int baseColor, float baseScale) {
        int size = items.size();
        int centerIndex = Math.round(currentIndex);
        float spacing = 35.0f * baseScale;

        for (int i = 0; i < size; i++) {
            // Distance is wrapped into [−size/2, size/2] so the ring closes. With 11 items and
            // current 0.2, item 10 gets 9.8 − 11 = −1.2 and is drawn just above the centre.
            float dist = i - currentIndex;
            while (dist < -size / 2.0f) dist += size;
            while (dist > size / 2.0f) dist -= size;

            if (Math.abs(dist) > 3.0f) continue;

            float yPos = y + dist * spacing;
            // Squared linear fade: at distance 1.5, 0.5² = 0.25 gives alpha 63. Below alpha 5 the
            // item is skipped.
            float fade = Math.max(0, 1.0f - Math.abs(dist) / 3.0f);
            fade *= fade;

            int alpha = (int)(fade * 255);
            if (alpha < 5) continue;

            // Centre items draw at 1.5× baseScale, shrinking to 1× at distance 3. Items that are
            // not selected are reduced by a further 0.8.
            float scale = baseScale * (1.0f + 0.5f * (1.0f - Math.abs(dist) / 3.0f));

            Object item = items.get(i);
            String text = (item instanceof WorldEntry we) ? we.displayName() : item.toString();
            int targetColor = (item instanceof WorldEntry we) ? we.color() : baseColor;

            boolean isSelected = (i == wrapIndex(centerIndex, size));
            int displayColor = isSelected ? 0xFFFFFF : 0xAAAAAA;
            if (!isSelected) scale *= 0.8f;

            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(x, yPos, 0);
            g.m_280168_().m_85841_(scale, scale, 1);

            int packedColor = (alpha << 24) | (displayColor & 0xffffff);

            if (isSelected) text = ">> " + text + " <<";

            int textWidth = Minecraft.m_91087_().f_91062_.m_92895_(text);

            if (isSelected && activeCharge) {
                long now = System.currentTimeMillis();
                // Charge time is 120 ms per character of the marked label, e.g. ">> Незер <<" with
                // 11 characters takes 1320 ms. Longer names take longer to charge.
                float charProgress = (now - chargeStartTime) / (float)(text.length() * 120.0f);
                if (charProgress >= 1.0f) {
                    completeCharge();
                    // The pose pushed for this item is popped before returning, so the stack stays
                    // balanced after the screen closes mid-loop.
                    g.m_280168_().m_85849_();
                    return;
                } else {
                    // Drawn left-aligned from minus half the width, so it lines up with the
                    // centred plain text.
                    drawGradientText(g, text, -textWidth / 2, -4, charProgress, targetColor);
                }
            } else {
                g.m_280137_(f_96547_, text, 0, -4, packedColor);
            }
            g.m_280168_().m_85849_();
        }
    }

    /**
     * Linear counterpart of renderWheel with no wrapping. It uses a fixed 25 px spacing and a
     * fixed 1500 ms charge, shown as a progress bar under the selected anchor.
     */
    private void renderAnchorWheel(GuiGraphics g, float currentIndex, int x, int y, boolean activeCharge, float baseScale) {
        int size = currentAnchors.size();
        float spacing = 25.0f;

        for (int i = 0; i < size; i++) {
            float dist = i - currentIndex;
            if (Math.abs(dist) > 3.0f) continue;

            float yPos = y + dist * spacing;
            float fade = Math.max(0, 1.0f - Math.abs(dist) / 3.0f);
            fade *= fade;

            int alpha = (int)(fade * 255);
            if (alpha < 5) continue;

            // With baseScale 0.65 the centre anchor draws at 0.65 × 1.4 = 0.91.
            float scale = baseScale * (1.0f + 0.4f * (1.0f - Math.abs(dist) / 3.0f));
            AnchorEntry entry = currentAnchors.get(i);
            String text = entry.name();
            // Grey when suppressed or locked, green when owned, cyan otherwise. Every entry that
            // is not selected is overridden to mid-grey.
            int color = (entry.isSuppressed() || entry.isLocked()) ? 0x444444 : (entry.isOwner() ? 0x55FF55 : 0x55FFFF);
            boolean isSelected = (i == Math.round(currentIndex));
            if (!isSelected) { color = 0x888888; scale *= 0.9f; }

            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(x, yPos, 0);
            g.m_280168_().m_85841_(scale, scale, 1);
            int packedColor = (alpha << 24) | color;
            if (isSelected) text = "⚓ " + text;
            g.m_280488_(f_96547_, text, -f_96547_.m_92895_(text) / 2, -4, packedColor);

            if (isSelected && activeCharge) {
                long now = System.currentTimeMillis();
                // Bar width grows from 0 to 40 px over the 1500 ms. At 750 ms it is 20 px.
                float progress = (now - chargeStartTime) / 1500.0f;
                if (progress >= 1.0f) { completeCharge(); g.m_280168_().m_85849_(); return; }
                else { int barW = 40; g.m_280509_(-barW/2, 6, -barW/2 + (int)(barW * progress), 8, 0xFFFFFFFF); }
            }
            g.m_280168_().m_85849_();
        }
    }

    @Override public boolean m_7043_() { return false; }

    /**
     * Levels 0 to 10 map to fixed rank names; any other value gets the default label.
     */
    private String getRankName(int level) {
        return switch (level) {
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
            case 0 -> "Неофит";
            default -> "Неизвестный";
        };
    }

    /**
     * color is a 0xRRGGBB value. It is used for the title and as the end colour of the charge
     * gradient.
     */
    private record WorldEntry(String displayName, String dimensionId, int color, String description) {}
    /**
     * The flags are computed when the list is built and are not refreshed until the next rebuild
     * on a world change.
     */
    private record AnchorEntry(String name, BlockPos pos, boolean isOwner, boolean isSuppressed, boolean isLocked) {}
}
