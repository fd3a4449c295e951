/*
 * Tests the thermo container block: facing on placement, its menu and screen, cooling a
 * crystallized vorial stack with ice, melting when uncooled, item handler access and drops on
 * breaking. place puts the block at POS from the main hand and returns the item handler seen from
 * above. crystal builds a stack with a chosen MeltTimer tag, and lit reads the block state's LIT
 * property. Slot 0 holds the crystal and slot 1 the fuel.
 */
package com.example.junctionmod.thermo;

import static org.junit.jupiter.api.Assertions.*;

import com.example.junctionmod.HostFixture;
import com.example.junctionmod.ModRegistry;
import com.example.junctionmod.junctionmod;
import host.Host;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.SlotItemHandler;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class ThermoContainerTest extends HostFixture {
    static final BlockPos POS = new BlockPos(2, 64, 0);

    IItemHandler place() {
        dev.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ForgeRegistries.ITEMS.getValue(junctionmod.id("thermo_container"))));
        assertTrue(Host.placeBlock(dev, POS, InteractionHand.MAIN_HAND));
        return dev.m_9236_().m_7702_(POS).getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.UP).resolve().orElseThrow();
    }

    static ItemStack crystal(int meltTimer) {
        ItemStack stack = new ItemStack(ModRegistry.CRYSTALLIZED_VORIAL_ITEM.get());
        stack.m_41784_().m_128405_("MeltTimer", meltTimer);
        return stack;
    }

    boolean lit() { return dev.m_9236_().m_8055_(POS).m_61143_(ThermoContainerBlock.LIT); }

    @Test
    void placedFacingPlayerItsScreenCoolsWithPackedIce() {
        // Looking west, the placed block faces east, toward the player.
        dev.hostSetRot(90, 0); // looking west
        place();
        assertEquals(Direction.EAST, dev.m_9236_().m_8055_(POS).m_61143_(ThermoContainerBlock.FACING));
        Host.useBlock(dev, POS, InteractionHand.MAIN_HAND);
        Minecraft mc = Minecraft.m_91087_();
        ThermoContainerScreen screen = assertInstanceOf(ThermoContainerScreen.class, mc.f_91080_);
        ThermoContainerMenu menu = screen.hostMenu();
        // 38 slots are the two container slots plus the player's 36 inventory slots.
        assertEquals(38, menu.hostSlots().size());
        assertInstanceOf(SlotItemHandler.class, menu.m_38853_(1));

        // Slots are set through the server's open menu, while the client menu is read, so each
        // check also covers the sync.
        dev.hostOpenMenu.m_38853_(1).hostSet(new ItemStack(Items.f_42201_, 2));
        Host.tick(5);
        // With no crystal in slot 0 the ice is not used, and both items stay.
        assertFalse(lit()); // nothing to cool
        assertEquals(2, menu.m_38853_(1).m_7993_().m_41613_());
        dev.hostOpenMenu.m_38853_(0).hostSet(crystal(10));
        Host.tick();
        // One tick with a crystal starts cooling and consumes one ice, so the count drops from 2
        // to 1.
        assertTrue(lit());
        assertTrue(menu.isCooling());
        assertEquals(1, menu.m_38853_(1).m_7993_().m_41613_());
        assertEquals(14, menu.getScaledFuelProgress());
        assertTrue(mc.hostLastFrame().contains("Термо-Контейнер"));

        // Two ice items last 1200 ticks each, and during that time the MeltTimer stays at 10.
        Host.tick(1200 * 2);
        assertTrue(lit());
        assertTrue(menu.m_38853_(1).m_7993_().m_41619_());
        assertEquals(10, menu.m_38853_(0).m_7993_().m_41783_().m_128451_("MeltTimer"));
        // One tick past the fuel the light goes out and melting resumes, from 10 to 11.
        Host.tick();
        assertFalse(lit());
        assertFalse(menu.isCooling());
        assertEquals(11, menu.m_38853_(0).m_7993_().m_41783_().m_128451_("MeltTimer"));
    }

    @Test
    void uncooledCrystalMeltsAwayAt6000() {
        IItemHandler handler = place();
        // 5998 rises to 5999 on one tick; the next tick reaches 6000 and the stack is gone.
        handler.insertItem(0, crystal(5998), false);
        Host.tick();
        assertEquals(5999, handler.getStackInSlot(0).m_41783_().m_128451_("MeltTimer"));
        Host.tick();
        assertTrue(handler.getStackInSlot(0).m_41619_());
    }

    @Test
    void hopperReachesSlotsAndBreakingDropsBoth() {
        Level level = dev.m_9236_();
        IItemHandler handler = place();
        // The handler is taken before breaking so its invalidation can be checked afterwards.
        LazyOptional<IItemHandler> held = level.m_7702_(POS).getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.DOWN);
        assertFalse(handler.insertItem(1, crystal(0), false).m_41619_()); // fuel slot takes packed ice only
        assertTrue(handler.insertItem(1, new ItemStack(Items.f_42201_, 3), false).m_41619_());
        assertTrue(handler.insertItem(0, new ItemStack(Items.f_42201_, 4), false).m_41619_());
        assertTrue(Host.breakBlock(dev, POS));
        assertFalse(held.isPresent());
        // Sorting makes the check independent of spawn order: 3 ice from the fuel slot and 4 from
        // slot 0.
        List<Integer> counts = level.hostEntities().stream().filter(e -> e instanceof ItemEntity)
                .map(e -> ((ItemEntity) e).hostItem().m_41613_()).sorted().toList();
        assertEquals(List.of(3, 4), counts);
    }
}
