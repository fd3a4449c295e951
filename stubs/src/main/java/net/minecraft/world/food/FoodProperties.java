// Host stand-in for the Minecraft API: what eating an item gives (nutrition, saturation, effects).
package net.minecraft.world.food;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * Unlike Minecraft, there are no meat or fast-food flags; only nutrition, saturation modifier,
 * always-eat and effects are kept.
 */
public class FoodProperties {
    public record HostEffect(Supplier<MobEffectInstance> effect, float probability) { }

    private final int nutrition;
    private final float saturation;
    private final boolean alwaysEat;
    private final List<HostEffect> effects;

    private FoodProperties(int nutrition, float saturation, boolean alwaysEat, List<HostEffect> effects) {
        this.nutrition = nutrition; this.saturation = saturation; this.alwaysEat = alwaysEat; this.effects = effects;
    }

    public int hostNutrition() { return nutrition; }
    public float hostSaturationModifier() { return saturation; }
    public boolean hostAlwaysEat() { return alwaysEat; }
    public List<HostEffect> hostEffects() { return effects; }

    public static class Builder {
        private int nutrition;
        private float saturation;
        private boolean alwaysEat;
        private final List<HostEffect> effects = new ArrayList<>();

        public Builder() { }
        public Builder m_38760_(int nutrition) { this.nutrition = nutrition; return this; }
        public Builder m_38758_(float saturation) { this.saturation = saturation; return this; }
        public Builder m_38765_() { alwaysEat = true; return this; }
        public Builder effect(Supplier<MobEffectInstance> effect, float probability) { effects.add(new HostEffect(effect, probability)); return this; }
        public FoodProperties m_38767_() { return new FoodProperties(nutrition, saturation, alwaysEat, List.copyOf(effects)); }
    }
}
