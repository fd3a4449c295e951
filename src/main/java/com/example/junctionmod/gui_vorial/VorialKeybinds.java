/*
 * Client-only key bindings: two mappings, R and G by default, are registered during mod setup, and
 * a per-tick check opens the matching screen when one is pressed. The static registration handler
 * runs on the mod bus. The tick handler is an instance method, and it runs only because
 * onRegisterKeys also registers a new instance on the Forge event bus.
 */
package com.example.junctionmod.gui_vorial;

import com.example.junctionmod.tertserskill.TertserProfileScreen;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class VorialKeybinds {

    public static final KeyMapping OPEN_SELECTOR = new KeyMapping(
            "key.vorial.open_selector",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_R,
            "key.categories.junctionmod"
    );

    public static final KeyMapping OPEN_TERTSER_PROFILE = new KeyMapping(
            "key.junctionmod.open_tertserskill", 
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_G,
            "key.categories.junctionmod"
    );

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        event.register(OPEN_SELECTOR);
        event.register(OPEN_TERTSER_PROFILE);
        MinecraftForge.EVENT_BUS.register(new VorialKeybinds());
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is acted on, so each client tick is checked once rather than at both
        // phases.
        if (event.phase != TickEvent.Phase.END) return;
        
        Minecraft mc = Minecraft.m_91087_();
        // With mc.f_91074_ null, nothing is opened; the profile screen is built from that value.
        if (mc.f_91074_ == null) return;

        if (OPEN_SELECTOR.m_90859_()) {
            // A screen opens only when mc.f_91080_ is null, so pressing the key while another
            // screen is showing does nothing.
            if (mc.f_91080_ == null) mc.m_91152_(new VorialWorldSelectScreen());
        }

        if (OPEN_TERTSER_PROFILE.m_90859_()) {
            if (mc.f_91080_ == null && mc.f_91074_ != null) {
                mc.m_91152_(new TertserProfileScreen(mc.f_91074_));
            }
        }
    }
}
