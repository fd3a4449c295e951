/*
 * Defines the mod's common config schema and builds the single spec and value holder that Forge
 * loads it into. The static initializer hands one builder to the Common constructor, which
 * declares every key in two sections. configure then returns the filled holder together with the
 * finished spec. junctionmod registers the spec as the COMMON config and reads the holder's fields
 * during common setup.
 */
package com.example.junctionmod;

import java.util.Arrays;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

import org.apache.commons.lang3.tuple.Pair;

// An example config class. This is not required, but it's a good idea to have one to keep your config organized.
// Demonstrates how to use Forge's config APIs
@Mod.EventBusSubscriber(modid = junctionmod.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config
{
    /**
     * Each field is a handle whose get() returns the value currently loaded from the file for its
     * key.
     */
    public static class Common {
        public final ForgeConfigSpec.DoubleValue autoBroadcastInterval;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> autoBroadcastMessages;
        public final ForgeConfigSpec.BooleanValue logDirtBlock;
        public final net.minecraftforge.common.ForgeConfigSpec.IntValue magicNumber;
        public final net.minecraftforge.common.ForgeConfigSpec.ConfigValue<String> magicNumberIntroduction;
        public final net.minecraftforge.common.ForgeConfigSpec.ConfigValue<List<? extends String>> items;

        public Common(ForgeConfigSpec.Builder builder) {
            // push opens the AutoBroadcast section, so the next two keys are written under it. The
            // pop below closes it; without that pop, the General section would nest inside
            // AutoBroadcast.
            builder.push("AutoBroadcast");
            autoBroadcastInterval = builder
                    .comment("Интервал авто-сообщений в минутах (0.2 = 12 секунд). Поставь 0, чтобы отключить.")
                    // Интервал = 0.2 минуты. Мин = 0.0 (отключено), Макс = 10000
                    .defineInRange("intervalMinutes", 0.2, 0.0, 10000.0);

            // The validator admits only String elements, and the default list has two entries.
            autoBroadcastMessages = builder
                    .comment("Список сообщений.")
                    .defineList("messages", Arrays.asList(
                            "&e[Совет] &fНе забывайте кушать в реале!",
                            "&c[Внимание] &fВ лесу водятся волки."
                    ), entry -> entry instanceof String);
            builder.pop();
            builder.push("General");
            logDirtBlock = builder
                .comment("Whether to log the dirt block on common setup")
                .define("logDirtBlock", true);

            // The range of 0 to Integer.MAX_VALUE excludes negative values, and the default is 42.
            magicNumber = builder
                .comment("A magic number")
                .defineInRange("magicNumber", 42, 0, Integer.MAX_VALUE);

            magicNumberIntroduction = builder
                .comment("What you want the introduction message to be for the magic number")
                .define("magicNumberIntroduction", "The magic number is... ");

            items = builder
                .comment("A list of items to log on common setup.")
                .defineList("items", List.of("minecraft:iron_ingot"), entry -> entry instanceof String);
            builder.pop(); // Закрываем секцию

        }
    }
    public static final ForgeConfigSpec COMMON_SPEC;
    public static final Common COMMON;
    static {
        // configure calls Common::new with this builder, then builds the spec from the keys the
        // constructor defined. It returns the holder on the left and the spec on the right.
        final Pair<Common, ForgeConfigSpec> specPair = new ForgeConfigSpec.Builder().configure(Common::new);
        COMMON_SPEC = specPair.getRight();
        COMMON = specPair.getLeft();
    }
    @SubscribeEvent
    public static void onLoad(final ModConfigEvent event)
    {

    }
}
