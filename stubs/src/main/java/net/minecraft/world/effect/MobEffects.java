// Host stand-in for the Minecraft API: the built-in effects the mod uses.
package net.minecraft.world.effect;

import java.util.HashMap;
import java.util.Map;

public class MobEffects {
    private static final Map<String, MobEffect> BY_ID = new HashMap<>();

    public static final MobEffect f_19597_ = reg("slowness", MobEffectCategory.HARMFUL, 0x5A6C81);
    public static final MobEffect f_19599_ = reg("mining_fatigue", MobEffectCategory.HARMFUL, 0x4A4217);
    public static final MobEffect f_19604_ = reg("nausea", MobEffectCategory.HARMFUL, 0x551D4A);
    public static final MobEffect f_19610_ = reg("blindness", MobEffectCategory.HARMFUL, 0x1F1F23);
    public static final MobEffect f_19613_ = reg("weakness", MobEffectCategory.HARMFUL, 0x484D48);
    public static final MobEffect f_19619_ = reg("glowing", MobEffectCategory.NEUTRAL, 0x94A061);
    public static final MobEffect f_19620_ = reg("levitation", MobEffectCategory.HARMFUL, 0xCEFFFF);

    /**
     * Creates effects without Minecraft's attribute modifiers, such as slowness's movement-speed
     * drop or weakness's attack-damage drop.
     */
    private static MobEffect reg(String name, MobEffectCategory category, int color) {
        MobEffect e = new MobEffect(category, color);
        e.hostVanillaId = "minecraft:" + name;
        BY_ID.put(e.hostVanillaId, e);
        return e;
    }

    static MobEffect hostVanilla(String id) { return BY_ID.get(id); }
}
