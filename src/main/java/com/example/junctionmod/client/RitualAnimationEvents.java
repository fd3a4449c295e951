/*
 * Subscribes to the mod's client event bus but declares no handlers.
 */
package com.example.junctionmod.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "junctionmod", value = Dist.CLIENT)
public class RitualAnimationEvents {
}
