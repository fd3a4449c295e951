// Host stand-in for the Minecraft API: a player's hunger (food level, saturation, natural regeneration).
package net.minecraft.world.food;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/**
 * Unlike Minecraft, there is no starvation damage at food 0, and neither the natural-regeneration
 * game rule nor peaceful difficulty is checked.
 */
public class FoodData {
    private int foodLevel = 20;
    private float saturation = 5.0F, exhaustion;
    private int timer;

    public int m_38702_() { return foodLevel; }
    public void hostSetFoodLevel(int level) { foodLevel = Math.max(0, Math.min(20, level)); }
    public void hostSetSaturation(float value) { saturation = Math.max(0, Math.min(value, foodLevel)); }

    public void hostEat(FoodProperties food) {
        foodLevel = Math.min(foodLevel + food.hostNutrition(), 20);
        saturation = Math.min(saturation + food.hostNutrition() * food.hostSaturationModifier() * 2.0F, foodLevel);
    }

    public void hostExhaust(float amount) {
        exhaustion = Math.min(exhaustion + amount, 40.0F);
    }

    /** Each server tick: uses up exhaustion, heals 1 every 80 ticks at food 18+ (faster from saturation at 20). */
    public void hostTick(Player player) {
        if (exhaustion > 4.0F) {
            exhaustion -= 4.0F;
            if (saturation > 0) saturation = Math.max(saturation - 1.0F, 0); else foodLevel = Math.max(foodLevel - 1, 0);
        }
        boolean hurt = player.m_21223_() > 0 && player.m_21223_() < player.m_21233_();
        if (hurt && saturation > 0 && foodLevel >= 20) {
            if (++timer >= 10) { float f = Math.min(saturation, 6.0F); player.m_5634_(f / 6.0F); hostExhaust(f); timer = 0; }
        } else if (hurt && foodLevel >= 18) {
            if (++timer >= 80) { player.m_5634_(1.0F); hostExhaust(6.0F); timer = 0; }
        } else timer = 0;
    }

    /**
     * Minecraft also saves foodTickTimer; this stub does not save the regeneration timer.
     */
    public CompoundTag hostSave() {
        CompoundTag t = new CompoundTag();
        t.m_128405_("foodLevel", foodLevel);
        t.m_128350_("foodSaturationLevel", saturation);
        t.m_128350_("foodExhaustionLevel", exhaustion);
        return t;
    }

    public void hostLoad(CompoundTag t) {
        if (!t.m_128441_("foodLevel")) return;
        foodLevel = t.m_128451_("foodLevel");
        saturation = t.m_128457_("foodSaturationLevel");
        exhaustion = t.m_128457_("foodExhaustionLevel");
    }
}
