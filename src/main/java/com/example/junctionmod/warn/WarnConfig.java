/*
 * Declares the warn system's settings in one Forge config section: the warning threshold, how long
 * a warning lasts, the command run as punishment, and whether warnings reset afterwards. The
 * static block builds every value and SPEC, and WarnManager reads them through get().
 */
package com.example.junctionmod.warn;

import net.minecraftforge.common.ForgeConfigSpec;

public class WarnConfig {
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.IntValue MAX_WARNS;
    public static final ForgeConfigSpec.IntValue WARN_EXPIRE_HOURS;
    public static final ForgeConfigSpec.ConfigValue<String> PUNISH_COMMAND;
    public static final ForgeConfigSpec.BooleanValue RESET_AFTER_PUNISH;

    static {
        BUILDER.push("Warn System");

        MAX_WARNS = BUILDER.comment("Максимальное количество предупреждений перед наказанием")
                .defineInRange("max_warns", 3, 1, 100);

        // A value of 0 means warnings never expire. The upper bound, 87600 hours, equals 3650
        // days.
        WARN_EXPIRE_HOURS = BUILDER.comment("Время жизни предупреждения в часах (0 = навсегда)")
                .defineInRange("warn_expire_hours", 0, 0, 87600);

        // {player} is a literal placeholder that executePunishment replaces with the target's
        // name.
        PUNISH_COMMAND = BUILDER.comment("Команда наказания. {player} заменится на ник.")
                .define("punish_command", "tempban {player} 1d Превышен лимит предупреждений");

        RESET_AFTER_PUNISH = BUILDER.comment("Сбрасывать ли варны после наказания?")
                .define("reset_after_punish", false);

        BUILDER.pop();
        SPEC = BUILDER.build();
    }
}
