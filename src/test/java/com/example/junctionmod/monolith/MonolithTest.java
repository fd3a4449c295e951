/*
 * Drives the monolith block end to end: placing it, fuelling it with dust, editing its whitelist
 * on the client screen and by packet, and checking how its zone treats players, explosions,
 * breaking and a server restart. The helpers place the block at one fixed position and read its
 * ACTIVE state and its server and client block entities. Screen checks use the host's last
 * rendered frame as a list of text pieces and clicks at fixed screen coordinates, so moving a
 * widget breaks those coordinates. Server state is read straight after each click or packet, which
 * relies on the host handling them at once.
 */
package com.example.junctionmod.monolith;

import static org.junit.jupiter.api.Assertions.*;

import com.example.junctionmod.HostFixture;
import com.example.junctionmod.ModRegistry;
import com.example.junctionmod.gui_vorial.MonolithScreen;
import com.example.junctionmod.vorial.VorialNetwork;
import host.Host;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MonolithTest extends HostFixture {
    /**
     * Every test places its monolith here, and zone distances are measured from it: x = 3 + 32 =
     * 35 is the last protected column along x.
     */
    static final BlockPos POS = new BlockPos(3, 64, 3);
    final Minecraft mc = Minecraft.m_91087_();

    /**
     * Puts the monolith item in the owner's main hand and places it at POS, which makes the
     * placing player the owner; a positive dust count is then inserted for real (simulate false)
     * into slot 0, while zero leaves the block unfuelled.
     */
    MonolithBlockEntity place(ServerPlayer owner, int dust) {
        owner.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.MONOLITH_ITEM.get()));
        assertTrue(Host.placeBlock(owner, POS, InteractionHand.MAIN_HAND));
        MonolithBlockEntity be = (MonolithBlockEntity) owner.m_9236_().m_7702_(POS);
        if (dust > 0) be.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(h ->
                h.insertItem(0, new ItemStack(ModRegistry.ATERCENITE_DUST.get(), dust), false));
        return be;
    }

    /**
     * Reads the ACTIVE property of the block state, which is how the tests see whether the
     * monolith is burning fuel.
     */
    boolean active(Level level) { return level.m_8055_(POS).m_61143_(MonolithBlock.ACTIVE); }

    /**
     * The client level's copy of the block entity, used to check that whitelist edits were synced.
     */
    MonolithBlockEntity clientBe() { return (MonolithBlockEntity) mc.f_91073_.m_7702_(POS); }

    @Test
    void ownerFuelsMonolithAndEditsWhitelistOnItsScreen() {
        // Placed without dust, so the screen first shows its warning line and the block stays
        // inactive.
        MonolithBlockEntity be = place(dev, 0);
        assertTrue(be.isOwner(dev));
        Host.useBlock(dev, POS, InteractionHand.MAIN_HAND);
        assertInstanceOf(MonolithScreen.class, mc.f_91080_);
        Host.tick();
        assertTrue(mc.hostLastFrame().contains("⚠ НЕТ ТОПЛИВА"));
        assertFalse(active(dev.m_9236_()));

        // Two dust go into slot 0 through the open menu; one tick burns one into the charge and
        // leaves the other in the slot.
        dev.hostOpenMenu.m_38853_(0).hostSet(new ItemStack(ModRegistry.ATERCENITE_DUST.get(), 2));
        Host.tick();
        assertTrue(active(dev.m_9236_()));
        // The zone reaches 32 blocks along x from POS but not 33.
        assertSame(be, MonolithManager.getProtectingMonolith(dev.m_9236_(), POS.m_7918_(32, 0, 0)));
        assertNull(MonolithManager.getProtectingMonolith(dev.m_9236_(), POS.m_7918_(33, 0, 0)));
        // 72000 ticks at 20 per second is 3600 seconds, the one hour shown as the current charge;
        // the two-hour full reserve adds the one dust still in the slot.
        assertEquals(72000, ((MonolithScreen) mc.f_91080_).hostMenu().getFuelTicks()); // a full dust, sent in halves
        List<String> frame = mc.hostLastFrame();
        // Each value follows its label as the next text piece of the frame, hence indexOf plus
        // one.
        assertEquals("1ч 0м", frame.get(frame.indexOf("Текущий заряд: ") + 1));
        assertEquals("2ч 0м", frame.get(frame.indexOf("Полный запас: ") + 1));
        assertFalse(frame.contains("⚠ НЕТ ТОПЛИВА"));

        // Names are added in two ways, with the + button and with Enter, and both must reach the
        // server and the client copy.
        mc.hostClickAt(297, 78); // access tab
        mc.hostClickAt(370, 135); // name box
        mc.hostType("Alex");
        mc.hostClickAt(425, 135); // "+"
        mc.hostClickAt(370, 135);
        mc.hostType("Steve");
        mc.hostPressKey(257); // Enter
        assertEquals(Set.of("Alex", "Steve"), be.getWhitelist());
        assertEquals(Set.of("Alex", "Steve"), clientBe().getWhitelist());
        Host.tick();
        assertTrue(mc.hostLastFrame().containsAll(List.of("УПРАВЛЕНИЕ ДОСТУПОМ", "• Alex", "• Steve")));

        // The test expects the top row to hold whichever name the client's set yields first;
        // removing it leaves exactly one name on both sides.
        String first = new ArrayList<>(clientBe().getWhitelist()).get(0);
        mc.hostClickAt(410, 158); // "[x]" of the first row
        assertFalse(be.getWhitelist().contains(first));
        assertEquals(be.getWhitelist(), clientBe().getWhitelist());
        assertEquals(1, be.getWhitelist().size());
    }

    @Test
    void aShrunkWhitelistShowsItsFirstRowAgain() {
        MonolithBlockEntity be = place(dev, 0);
        Host.useBlock(dev, POS, InteractionHand.MAIN_HAND);
        mc.hostClickAt(297, 78); // access tab
        for (String name : List.of("A1", "A2", "A3", "A4", "A5", "A6", "A7")) {
            mc.hostClickAt(370, 135);
            mc.hostType(name);
            mc.hostPressKey(257);
        }
        Host.tick();
        mc.f_91080_.m_6050_(370, 170, -5); // scrolled to the bottom
        // Two names are removed by packet while the list is scrolled down, so the count drops from
        // 7 to 5; the click on the first row's [x] must then hit the name listed first, taking the
        // count to 4.
        for (String name : List.of("A6", "A7"))
            VorialNetwork.CHANNEL.sendToServer(new MonolithActionPacket(POS, MonolithActionPacket.Action.REMOVE, name));
        Host.tick();
        String first = new ArrayList<>(clientBe().getWhitelist()).get(0);
        mc.hostClickAt(410, 158); // "[x]" of the first row
        assertFalse(be.getWhitelist().contains(first));
        assertEquals(4, be.getWhitelist().size());
    }

    @Test
    void accessTabIsOwnersOnlyAndServerTakesEditsFromOwnerOrOp() {
        // Alex owns the monolith, so Dev opens it as a non-owner.
        ServerPlayer alex = Host.joinOther("Alex", 0);
        MonolithBlockEntity be = place(alex, 0);
        Host.useBlock(dev, POS, InteractionHand.MAIN_HAND);
        mc.hostClickAt(297, 78);
        Host.tick();
        List<String> frame = mc.hostLastFrame();
        // A non-owner sees the technical section and the lock symbol in place of the access tab.
        assertTrue(frame.contains("ТЕХНИЧЕСКИЙ ОТСЕК") && frame.contains("\ud83d\udd12"));
        assertFalse(frame.contains("ДОСТУП") || frame.contains("УПРАВЛЕНИЕ ДОСТУПОМ"));

        // The packet is handled at once, so the whitelist can be checked on the next line; Alex is
        // the owner, so Dev's edit is accepted only through op permission.
        VorialNetwork.CHANNEL.sendToServer(new MonolithActionPacket(POS, MonolithActionPacket.Action.ADD, "Dev"));
        assertEquals(Set.of("Dev"), be.getWhitelist()); // Dev is an op
        // With permission level 0 Dev is neither owner nor op, so the removal is ignored and Dev
        // stays listed.
        dev.hostPermissionLevel = 0;
        VorialNetwork.CHANNEL.sendToServer(new MonolithActionPacket(POS, MonolithActionPacket.Action.REMOVE, "Dev"));
        assertEquals(Set.of("Dev"), be.getWhitelist());
    }

    @Test
    void zoneHoldsBackIntrudersAndOpsButNotWhitelistedOrCreative() {
        // One dust keeps the zone active; Alex is whitelisted, Steve is a plain intruder, Op joins
        // with permission level 4 and Builder is in creative mode.
        MonolithBlockEntity be = place(dev, 1);
        be.addToWhitelist("Alex");
        ServerPlayer steve = Host.joinOther("Steve", 0), alex = Host.joinOther("Alex", 0), op = Host.joinOther("Op", 4);
        ServerPlayer builder = Host.joinOther("Builder", 0);
        builder.hostCreative = true;
        // Twenty ticks let the zone apply its effect: Steve and Op get it at amplifier 3, while
        // the owner, the whitelisted player and the creative player get none.
        Host.tick(20);
        for (ServerPlayer p : List.of(steve, op)) assertEquals(3, p.hostEffect(MobEffects.f_19599_).hostAmplifier());
        for (ServerPlayer p : List.of(alex, builder, dev)) assertNull(p.hostEffect(MobEffects.f_19599_));

        // Steve holds five of one block item: the first placement in the zone succeeds, the second
        // is refused by the 60-second cooldown, leaving air and four items.
        steve.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42201_, 5));
        assertTrue(Host.placeBlock(steve, new BlockPos(1, 64, 5), InteractionHand.MAIN_HAND));
        assertFalse(Host.placeBlock(steve, new BlockPos(2, 64, 5), InteractionHand.MAIN_HAND));
        assertTrue(steve.m_9236_().m_8055_(new BlockPos(2, 64, 5)).m_60795_());
        assertEquals(4, steve.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
        assertEquals("§eВаши движения скованы... (Кулдаун 60с)", steve.hostActionBar.get(0));
        // The regex accepts both 59 and 60 seconds left, so the check holds however the remaining
        // time rounds.
        assertTrue(steve.hostActionBar.get(1).matches("§cЭфир слишком вязок! Ждите (59|60)с\\."), steve.hostActionBar.get(1));
        // The intruder can't open the monolith: the use fails, a third action-bar message is sent
        // and no menu opens.
        assertEquals(InteractionResult.FAIL, Host.useBlock(steve, POS, InteractionHand.MAIN_HAND));
        assertEquals("§cДоступ запрещен Монолитом.", steve.hostActionBar.get(2));
        assertNull(steve.hostOpenMenu);

        // The whitelisted player places both blocks, opens the menu and gets no action-bar message
        // at all.
        alex.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42201_, 5));
        assertTrue(Host.placeBlock(alex, new BlockPos(1, 64, 6), InteractionHand.MAIN_HAND));
        assertTrue(Host.placeBlock(alex, new BlockPos(2, 64, 6), InteractionHand.MAIN_HAND));
        assertNotEquals(InteractionResult.FAIL, Host.useBlock(alex, POS, InteractionHand.MAIN_HAND));
        assertInstanceOf(MonolithMenu.class, alex.hostOpenMenu);
        assertTrue(alex.hostActionBar.isEmpty());
        // An op is refused use of the block like any intruder, even though the server accepts an
        // op's whitelist packets.
        assertEquals(InteractionResult.FAIL, Host.useBlock(op, POS, InteractionHand.MAIN_HAND));

        // Outside the zone the cooldown from the refused placement no longer stops Steve.
        steve.m_6021_(40, 64, 0); // 37 blocks from the monolith
        assertTrue(Host.placeBlock(steve, new BlockPos(40, 64, 2), InteractionHand.MAIN_HAND));
    }

    @Test
    void explosionInZoneIsRestoredAfter200Ticks() {
        Level level = dev.m_9236_();
        // One dust; the tick activates the zone before the blasts.
        place(dev, 1);
        Host.tick();
        // in lies 17 blocks from POS along z, inside the zone; out lies 57 blocks away, outside
        // it.
        BlockPos in = new BlockPos(3, 60, 20), out = new BlockPos(3, 60, 60);
        BlockPos box = in.m_7918_(0, 0, 1); // a thermo container holding dust, inside the blast
        level.m_7731_(box, ModRegistry.THERMO_CONTAINER_BLOCK.get().m_49966_(), 3);
        level.m_7702_(box).getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(h ->
                h.insertItem(0, new ItemStack(ModRegistry.ATERCENITE_DUST.get(), 3), false));
        // Two TNT-type blasts of power 2 centred on in and out; both positions are air straight
        // after.
        level.m_254849_(null, 3.5, 60.5, 20.5, 2.0F, Level.ExplosionInteraction.TNT);
        level.m_254849_(null, 3.5, 60.5, 60.5, 2.0F, Level.ExplosionInteraction.TNT);
        assertTrue(level.m_8055_(in).m_60795_() && level.m_8055_(out).m_60795_());
        // Restoration happens on the 200th tick and not earlier: after 199 the hole is still
        // there.
        Host.tick(199);
        assertTrue(level.m_8055_(in).m_60795_());
        Host.tick();
        // in and the block above it come back as stone, while the hole outside the zone stays.
        assertSame(Blocks.hostStone, level.m_8055_(in).m_60734_());
        assertSame(Blocks.hostStone, level.m_8055_(in.m_7494_()).m_60734_());
        assertTrue(level.m_8055_(out).m_60795_());
        // No item entity anywhere shows the blasts dropped nothing, and the container inside the
        // blast still holds its three dust.
        assertTrue(level.hostEntities().stream().noneMatch(e -> e instanceof ItemEntity), "nothing spilled");
        assertEquals(3, level.m_7702_(box).getCapability(ForgeCapabilities.ITEM_HANDLER).resolve().orElseThrow().getStackInSlot(0).m_41613_());
    }

    @Test
    void breakingDropsFuelAndBurntOutMonolithLeavesItsZone() {
        Level level = dev.m_9236_();
        // Three dust: the first tick burns one into the charge, so breaking drops the remaining
        // two as a single stack.
        MonolithBlockEntity be = place(dev, 3);
        Host.tick();
        assertTrue(Host.breakBlock(dev, POS));
        // Breaking removes the zone at once, before any further tick.
        assertNull(MonolithManager.getProtectingMonolith(level, POS));
        List<ItemStack> drops = level.hostEntities().stream().filter(e -> e instanceof ItemEntity)
                .map(e -> ((ItemEntity) e).hostItem()).toList();
        assertEquals(1, drops.size());
        assertSame(ModRegistry.ATERCENITE_DUST.get(), drops.get(0).m_41720_());
        assertEquals(2, drops.get(0).m_41613_());

        be = place(dev, 1);
        Host.tick();
        // Data slot 0 set to 1 leaves a single tick of charge: the next tick spends it and the
        // block is still active, and the one after finds no charge and no dust, turns it off and
        // drops the zone.
        be.getData().m_8050_(0, 1); // last tick of charge, no dust left
        Host.tick();
        assertTrue(active(level));
        Host.tick();
        assertFalse(active(level));
        assertNull(MonolithManager.getProtectingMonolith(level, POS));
    }

    /**
     * Starting a second server on a fresh directory checks that the manager's record of active
     * monoliths is not carried over; the new world has air at POS, so no monolith exists there.
     */
    @Test
    void serverStopForgetsActiveMonoliths(@TempDir Path next) {
        place(dev, 1);
        Host.tick();
        assertNotNull(MonolithManager.getProtectingMonolith(dev.m_9236_(), POS));
        Host.stop();
        Host.startServer(next);
        // Dev rejoins the new server with permission level 4, and the field is reassigned so the
        // lines after use that player.
        dev = Host.joinClient("Dev", 4);
        assertNull(MonolithManager.getProtectingMonolith(dev.m_9236_(), POS));
        assertTrue(dev.m_9236_().m_8055_(POS).m_60795_());
    }
}
