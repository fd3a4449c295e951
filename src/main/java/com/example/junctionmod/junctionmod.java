package com.example.junctionmod;

import com.example.junctionmod.anchor.SpatialAnchorMenu;
import com.example.junctionmod.capability.chunk.ChunkStabilityHandler;
import com.example.junctionmod.chat.ChatFileManager;
import com.example.junctionmod.client.renderer.RiftRenderer;
import com.example.junctionmod.client.renderer.StabilizerRenderer;
import com.example.junctionmod.effect.ModMobEffects;
import com.example.junctionmod.entity.ModEntities;
import com.example.junctionmod.gui_vorial.MonolithScreen;
import com.example.junctionmod.gui_vorial.SpatialAnchorScreen;
import com.example.junctionmod.monolith.MonolithMenu;
import com.example.junctionmod.thermo.ThermoContainerMenu;
import com.example.junctionmod.tertserskill.ITertserSkill;
import com.example.junctionmod.thermo.ThermoContainerScreen;
import com.example.junctionmod.vorial.VorialEvents;
import com.example.junctionmod.vorial.VorialNetwork;
import com.example.junctionmod.warn.WarnCommands;
import com.example.junctionmod.warn.WarnConfig;
import com.example.junctionmod.warn.WarnManager;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

// The value here should match an entry in the META-INF/mods.toml file
@Mod(junctionmod.MODID)
public class junctionmod {
    public static final String MODID = "junctionmod";
    private static final Logger LOGGER = LogUtils.getLogger();

    // Create a Deferred Register to hold Blocks which will all be registered under the "junctionmod" namespace
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MODID);
    // Create a Deferred Register to hold Items which will all be registered under the "junctionmod" namespace
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);

    // Create a Deferred Register to hold CreativeModeTabs which will all be registered under the "junctionmod" namespace
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.f_279569_, MODID);

    // Создаем новую вкладку в креативе
    public static final RegistryObject<CreativeModeTab> JUNCTION_TAB = CREATIVE_MODE_TABS.register("junction_tab", () -> CreativeModeTab.builder()
            // Помещаем ее после стандартных вкладок
            .withTabsBefore(CreativeModeTabs.f_256797_)
            // Задаем иконку вкладки
            .m_257737_(() -> new ItemStack(ModRegistry.CRYSTALLIZED_VORIAL_ITEM.get()))
            // Задаем имя вкладки
            .m_257941_(Component.m_237115_("itemGroup.junctionmod"))

            // Заполняем вкладку всеми предметами из ModRegistry
            .m_257501_((parameters, output) -> {
                // The tab lists every entry of ModRegistry.ITEMS in registration order, block
                // items included. Entries added to this class's own ITEMS register do not appear.
                // The items are resolved when the tab contents are built, after registration.
                ModRegistry.ITEMS.getEntries().forEach(item -> output.m_246326_(item.get()));

            })
            .m_257652_());


    /**
     * Runs once while the mod loads. Every deferred register must be attached to the mod bus here,
     * before the registry events fire, or its entries are never created.
     */
    public junctionmod() {
        /* Получаем шину событий мода */
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        /* Подключаем обработчики */
        modEventBus.addListener(this::commonSetup); // Метод setup


        // 1. Регистрируем предметы
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);

        // Register ourselves for server and other game events we are interested in.
        MinecraftForge.EVENT_BUS.register(this);

        modEventBus.addListener(this::addCreative);

        // Register our mod's ForgeConfigSpec so that Forge can create and load the config file for us
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.COMMON_SPEC);
        // A SERVER config is loaded per world when a server starts. WarnConfig values are not
        // available during mod construction or common setup.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, WarnConfig.SPEC);
        VorialNetwork.register();
        // Мы передаем единую шину, чтобы ModRegistry зарегистрировал все дефрегистры:

        ModRegistry.register(modEventBus);
        // These use the same mod bus as every register above.
        ModMobEffects.register(modEventBus);
        ModEntities.register(modEventBus);
        // Capabilities are registered on the mod bus, where RegisterCapabilitiesEvent is posted.
        modEventBus.addListener(VorialEvents::onRegisterCapabilities);
        modEventBus.addListener(ChunkStabilityHandler::registerCaps);
        modEventBus.addListener((RegisterCapabilitiesEvent event) -> event.register(ITertserSkill.class));
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // Some common setup code
        LOGGER.info("HELLO FROM COMMON SETUP");

        // Config values can be read here because the common config has been loaded by common
        // setup.
        if (Config.COMMON.logDirtBlock.get()) {
            LOGGER.info("DIRT BLOCK >> {}", ForgeRegistries.BLOCKS.getKey(Blocks.f_50493_));
        }
        // Выведите в лог строку из вашей конфигурации.
        LOGGER.info("{}{}", Config.COMMON.magicNumberIntroduction.get(), Config.COMMON.magicNumber.get());

        // Each entry is logged as written. An empty list logs nothing.
        Config.COMMON.items.get().forEach((item) -> LOGGER.info("ITEM >> {}", item));
        ChatFileManager.init();

    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {

    }


    // You can use SubscribeEvent and let the Event Bus discover methods to call
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("HELLO from server starting");
        // Инициализируем наш мод-менеджер варнов
        WarnManager.init(event.getServer());
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // This instance method only fires because the constructor registers this object on
        // MinecraftForge.EVENT_BUS.
        WarnCommands.register(event.getDispatcher());
    }

    /**
     * Dist.CLIENT keeps this class from loading on a dedicated server, where the renderer, screen
     * and Minecraft classes it touches do not exist.
     */
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            LOGGER.info("HELLO FROM CLIENT SETUP");
            LOGGER.info("MINECRAFT NAME >> {}", Minecraft.m_91087_().m_91094_().m_92546_());



            // Client setup runs after registration, so the registered types can be resolved with
            // get() here.
            EntityRenderers.m_174036_(ModEntities.RIFT.get(), RiftRenderer::new);

            BlockEntityRenderers.m_173590_(ModRegistry.STABILIZER_BE.get(), StabilizerRenderer::new);


            // Регистрация экранов (Screens) для меню

            MenuScreens.m_96206_(ModRegistry.SPATIAL_ANCHOR_MENU.get(), (menu, inventory, title) -> new SpatialAnchorScreen(menu, inventory, title));

            // Each menu type needs a screen factory registered on the client, or there is no
            // screen to open for it.
            MenuScreens.m_96206_(ModRegistry.THERMO_CONTAINER_MENU.get(), (menu, inventory, title) -> new ThermoContainerScreen(menu, inventory, title));

            MenuScreens.m_96206_(ModRegistry.MONOLITH_MENU.get(), (menu, inventory, title) -> new MonolithScreen(menu, inventory, title));
        }
    }

    // --- ВСПОМОГАТЕЛЬНЫЙ МЕТОД РЕСУРСА ---
    public static ResourceLocation id(String id) {
        // Builds an id in this mod's namespace. ResourceLocation rejects paths with characters it
        // does not allow, such as uppercase letters.
        return new ResourceLocation(MODID, id);
    }


}
