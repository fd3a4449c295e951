/*
 * Gathers the mod's four mob effects in one deferred register under the junctionmod namespace,
 * keyed exile_mark, vorial_cascade, spark_exhaustion and fractured_spark. The RegistryObject
 * fields are handles whose get() yields an effect only after register() has attached the register
 * to the mod event bus and registration has run. VorialCascadeEffect reads SPARK_EXHAUSTION in
 * this way.
 */
package com.example.junctionmod.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMobEffects {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "junctionmod");

    public static final RegistryObject<MobEffect> EXILE_MARK = MOB_EFFECTS.register("exile_mark", ExileMarkEffect::new);
    public static final RegistryObject<MobEffect> VORIAL_CASCADE = MOB_EFFECTS.register("vorial_cascade", VorialCascadeEffect::new);
    public static final RegistryObject<MobEffect> SPARK_EXHAUSTION = MOB_EFFECTS.register("spark_exhaustion", SparkExhaustionEffect::new);
    public static final RegistryObject<MobEffect> FRACTURED_SPARK = MOB_EFFECTS.register("fractured_spark", FracturedSparkEffect::new);

    /**
     * Call once with the mod event bus. Constructor references such as ExileMarkEffect::new run
     * only when the registry fires, not when this class loads.
     */
    public static void register(IEventBus eventBus) {
        MOB_EFFECTS.register(eventBus);
    }
}
