/*
 * Loads the mod through the test host and checks how many entries it puts into each Forge
 * registry. It then checks that the creative tab lists every item and that the network channel ids
 * are dense. Finally it starts a server and looks up each command by name in the dispatcher's
 * root.
 */
package com.example.junctionmod;

import static org.junit.jupiter.api.Assertions.*;

import com.example.junctionmod.vorial.VorialNetwork;
import host.Host;
import host.ModLoader;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModLoadTest {
    @TempDir
    Path world;

    /**
     * Stops the server after each test, because the test starts one itself.
     */
    @AfterEach
    void stop() {
        Host.stop();
    }

    /**
     * Counts only keys whose m_135827_ equals junctionmod.MODID, so vanilla entries and entries
     * from other mods are left out.
     */
    private static long modEntries(IForgeRegistry<?> registry) {
        return registry.getKeys().stream().filter(k -> k.m_135827_().equals(junctionmod.MODID)).count();
    }

    @Test
    void loadingFillsEveryRegisterAndServerStartRegistersCommands() {
        ModLoader.load();
        assertEquals(5, modEntries(ForgeRegistries.BLOCKS));
        assertEquals(13, modEntries(ForgeRegistries.ITEMS));
        assertEquals(5, modEntries(ForgeRegistries.BLOCK_ENTITY_TYPES));
        assertEquals(3, modEntries(ForgeRegistries.MENU_TYPES));
        assertEquals(5, modEntries(ForgeRegistries.MOB_EFFECTS));
        assertNotNull(ForgeRegistries.ENTITY_TYPES.getValue(junctionmod.id("rift")));

        List<Item> tab = junctionmod.JUNCTION_TAB.get().hostDisplayItems().stream().map(ItemStack::m_41720_).toList();
        // The tab must show the items in registration order, one stack for each item.
        assertEquals(ModRegistry.ITEMS.getEntries().stream().map(RegistryObject::get).toList(), tab);
        assertEquals(13, tab.size());

        // Sorting the ids and comparing them with 0..12 fails on any gap, duplicate or extra id.
        assertEquals(IntStream.range(0, 13).boxed().toList(), VorialNetwork.CHANNEL.hostIds().stream().sorted().toList());

        // Commands are checked only after the server start, since that is where they are
        // registered.
        var root = Host.startServer(world).m_129892_().m_82094_().hostRoot();
        for (String name : List.of("j_warn", "j_warninfo", "j_warnlist", "j_unwarn", "mutechat", "j_prefix", "j_chatradius",
                "j_mute", "j_unmute", "getvorial", "setvorial", "addvorial", "j_limit_anchor")) {
            assertNotNull(root.hostChild(name), name);
        }
    }
}
