/*
 * Collects the mod's blocks, items, block entity types, menu types and one mob effect into
 * deferred registers. Each static field queues a named supplier that Forge runs later, when the
 * matching registry is filled. register(eventBus), called from the mod constructor, hooks all five
 * registers onto the mod bus; until then no supplier runs. Suppliers for block items and block
 * entity types call get() on block objects, which works only because they execute after blocks are
 * registered. Separately, the class listens on the Forge bus to add JunctionLimitAnchorCommand to
 * the command dispatcher.
 */
package com.example.junctionmod;

import com.example.junctionmod.Atercenite.AterceniteBlock;
import com.example.junctionmod.Atercenite.AterceniteBlockEntity;
import com.example.junctionmod.anchor.JunctionLimitAnchorCommand;
import com.example.junctionmod.anchor.SpatialAnchorBlock;
import com.example.junctionmod.anchor.SpatialAnchorBlockEntity;
import com.example.junctionmod.anchor.SpatialAnchorMenu;
import com.example.junctionmod.block.StabilizerBlock;
import com.example.junctionmod.block.entity.StabilizerBlockEntity;
import com.example.junctionmod.effect.CryoShockEffect;
import com.example.junctionmod.item.CrystallizedVorialItem;
import com.example.junctionmod.item.RiftHeartItem;
import com.example.junctionmod.item.RitualBladeItem;
import com.example.junctionmod.item.ShatteredAnchorItem;
import com.example.junctionmod.item.SoulInjectorItem;
import com.example.junctionmod.monolith.MonolithBlock;
import com.example.junctionmod.monolith.MonolithBlockEntity;
import com.example.junctionmod.monolith.MonolithMenu;
import com.example.junctionmod.thermo.ThermoContainerBlock;
import com.example.junctionmod.thermo.ThermoContainerBlockEntity;
import com.example.junctionmod.thermo.ThermoContainerMenu;

import java.util.function.Supplier;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = junctionmod.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModRegistry {

    // 1. СОЗДАНИЕ РЕГИСТРАТОРОВ
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, junctionmod.MODID);
    /**
     * The creative tab in junctionmod adds every entry of this register. That includes block items
     * queued by registerBlockItem, so each item registered here shows up in the tab.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, junctionmod.MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, junctionmod.MODID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, junctionmod.MODID);

    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, junctionmod.MODID);

    /**
     * Queued on MOB_EFFECTS, which only reaches the bus through the register method below.
     */
    public static final RegistryObject<MobEffect> CRYO_SHOCK_EFFECT = MOB_EFFECTS.register("cryo_shock",
            CryoShockEffect::new);
    /**
     * registerBlock uses BLOCKS and ITEMS during class initialization. Static fields initialize
     * top to bottom, so both registers must stay declared above this field or they would still be
     * null here.
     */
    public static final RegistryObject<Block> ATERCENITE_BLOCK = registerBlock("atercenite_block",
            AterceniteBlock::new);

    // 2. РЕГИСТРАЦИЯ БЛОКОВ
    // Разделение: BLOCKS (регистрация самого блока)
    public static final RegistryObject<Block> MONOLITH_BLOCK = BLOCKS.register("monolith", MonolithBlock::new);
    /**
     * registerBlock also queues a BlockItem with the same id, so each of these three blocks gets
     * an item without a separate field.
     */
    public static final RegistryObject<Block> STABILIZER_BLOCK = registerBlock("reality_stabilizer", StabilizerBlock::new);
    public static final RegistryObject<Block> SPATIAL_ANCHOR_BLOCK = registerBlock("spatial_anchor", SpatialAnchorBlock::new);
    public static final RegistryObject<Block> THERMO_CONTAINER_BLOCK = registerBlock("thermo_container", ThermoContainerBlock::new);

    // 3. РЕГИСТРАЦИЯ ПРЕДМЕТОВ

    // Weaver’s Needle
    public static final RegistryObject<Item> WEAVERS_NEEDLE = ITEMS.register("weavers_needle",
            () -> new Item(new Item.Properties().m_41487_(1)));

    // Ритуальный клинок (Кинжал)
    public static final RegistryObject<Item> RITUAL_BLADE = ITEMS.register("ritual_blade",
            RitualBladeItem::new);

    // Сердце Разрыва
    public static final RegistryObject<Item> RIFT_HEART = ITEMS.register("rift_heart",
            RiftHeartItem::new);

    /**
     * The item from this entry serves as the creative tab icon in junctionmod.
     */
    public static final RegistryObject<Item> CRYSTALLIZED_VORIAL_ITEM =
            ITEMS.register("crystallized_vorial", CrystallizedVorialItem::new);

    // Атерцинит

    public static final RegistryObject<Item> ATERCENITE_DUST = ITEMS.register("atercenite_dust",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ATERCENITE_SHARDS = ITEMS.register("atercenite_shards",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> SHATTERED_ANCHOR = ITEMS.register("shattered_anchor",
            ShatteredAnchorItem::new);

    /**
     * The monolith block was registered with BLOCKS.register rather than registerBlock, so this is
     * its only item. Routing it through registerBlock as well would queue a second "monolith" item
     * and fail as a duplicate registration. It also carries custom properties such as EPIC rarity,
     * which the default block item lacks.
     */
    public static final RegistryObject<Item> MONOLITH_ITEM = ITEMS.register("monolith",
            () -> new BlockItem(MONOLITH_BLOCK.get(), new Item.Properties().m_41497_(Rarity.EPIC).m_41486_()));


    public static final RegistryObject<Item> SOUL_INJECTOR = ITEMS.register("soul_injector", () -> new SoulInjectorItem());


    // 4. РЕГИСТРАЦИЯ СУЩНОСТЕЙ БЛОКОВ (BLOCK ENTITIES)
    public static final RegistryObject<BlockEntityType<StabilizerBlockEntity>> STABILIZER_BE =
            BLOCK_ENTITIES.register("reality_stabilizer", () ->
                    BlockEntityType.Builder.m_155273_(StabilizerBlockEntity::new, STABILIZER_BLOCK.get()).m_58966_(null));

    /**
     * Each block entity type is bound to one block. The get() on that block object runs inside the
     * supplier at registration time, after blocks exist; called from a field initializer, it would
     * fail because the block is not yet registered.
     */
    public static final RegistryObject<BlockEntityType<AterceniteBlockEntity>> ATERCENITE_BE =
            BLOCK_ENTITIES.register("atercenite_block", () ->
                    BlockEntityType.Builder.m_155273_(AterceniteBlockEntity::new, ATERCENITE_BLOCK.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<SpatialAnchorBlockEntity>> SPATIAL_ANCHOR_BE =
            BLOCK_ENTITIES.register("spatial_anchor", () ->
                    BlockEntityType.Builder.m_155273_(SpatialAnchorBlockEntity::new, SPATIAL_ANCHOR_BLOCK.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<ThermoContainerBlockEntity>> THERMO_CONTAINER_BE =
            BLOCK_ENTITIES.register("thermo_container", () ->
                    BlockEntityType.Builder.m_155273_(ThermoContainerBlockEntity::new, THERMO_CONTAINER_BLOCK.get()).m_58966_(null));

    /**
     * This id, "monolith_be", differs from its block's id, while the other types reuse the block's
     * id. Saved block entities reference these ids, so changing any of them changes what existing
     * worlds point to.
     */
    public static final RegistryObject<BlockEntityType<MonolithBlockEntity>> MONOLITH_BE =
            BLOCK_ENTITIES.register("monolith_be", () ->
                    BlockEntityType.Builder.m_155273_(MonolithBlockEntity::new, MONOLITH_BLOCK.get()).m_58966_(null));


    // 5. РЕГИСТРАЦИЯ МЕНЮ (MENUS)
    public static final RegistryObject<MenuType<SpatialAnchorMenu>> SPATIAL_ANCHOR_MENU =
            MENUS.register("spatial_anchor_menu", () -> IForgeMenuType.create(SpatialAnchorMenu::new));

    /**
     * IForgeMenuType.create takes a factory that also receives a buffer, so the client-side menu
     * can read extra data the server writes when opening it. The screens for all three menu types
     * are bound in junctionmod's client setup.
     */
    public static final RegistryObject<MenuType<ThermoContainerMenu>> THERMO_CONTAINER_MENU =
            MENUS.register("thermo_container_menu", () -> IForgeMenuType.create(ThermoContainerMenu::new));

    public static final RegistryObject<MenuType<MonolithMenu>> MONOLITH_MENU =
            MENUS.register("monolith_menu", () -> IForgeMenuType.create(MonolithMenu::new));


    // 6. МЕТОД РЕГИСТРАЦИИ (Вызывается из junctionmod.java)
    public static void register(IEventBus eventBus) {
        // Each call hooks one register onto the mod bus. This must happen during mod construction,
        // before Forge posts the registry events, or the queued suppliers never run. Forge, not
        // the order of these calls, decides that blocks are filled before items and block entity
        // types.
        BLOCKS.register(eventBus);
        ITEMS.register(eventBus);
        BLOCK_ENTITIES.register(eventBus);
        MENUS.register(eventBus);
        MOB_EFFECTS.register(eventBus);
    }

    // Вспомогательный метод регистрации блоков как предметов
    private static <T extends Block> RegistryObject<T> registerBlock(String name, Supplier<T> block) {
        // The returned RegistryObject is captured by the item supplier; its get() is deferred
        // until item registration, when the block exists.
        RegistryObject<T> toReturn = BLOCKS.register(name, block);
        registerBlockItem(name, toReturn);
        // Only the block object is returned, so block items made this way are reachable only
        // through the ITEMS entries.
        return toReturn;
    }

    private static <T extends Block> RegistryObject<Item> registerBlockItem(String name, RegistryObject<T> block) {
        // The item reuses the block's id and gets default properties.
        return ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
    }
    /**
     * Adds the command to the dispatcher carried by the event. The warn commands are registered by
     * a separate handler in junctionmod on the same event.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Вызов регистрации команды
        JunctionLimitAnchorCommand.register(event.getDispatcher());
    }
}
