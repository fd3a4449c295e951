/*
 * Drives the world select screen from the client: the R key opens it, and holding the left button
 * on a world or an anchor entry charges a jump request that the server answers. placeAnchor
 * prepares the server player and block, openSelector opens the screen from a closed state, and
 * hold presses, waits past the charge time, then renders a frame. The tests check the rendered
 * text lines and that the screen closes once a request goes out. They also check the jump count
 * and the vorial balance on the server and on the client copy, and read refusals from the client
 * action bar.
 */
package com.example.junctionmod.teleport;

import static org.junit.jupiter.api.Assertions.*;

import com.example.junctionmod.HostFixture;
import com.example.junctionmod.ModRegistry;
import com.example.junctionmod.anchor.SpatialAnchorBlockEntity;
import com.example.junctionmod.gui_vorial.VorialWorldSelectScreen;
import com.example.junctionmod.tertserskill.TertserSkill;
import com.example.junctionmod.vorial.VorialCapability;
import host.Host;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J11 key R and J12 the world select screen, driven as the client player does. */
class WorldSelectScreenTest extends HostFixture {
    // Anchors keep 100 blocks apart across the whole JVM (AnchorManager is static): fixed spots of their own.
    static final BlockPos ANCHOR = new BlockPos(6000, 64, 6000);
    final Minecraft mc = Minecraft.m_91087_();

    /**
     * orElse(null) means a player without the capability fails with a NullPointerException on
     * getVorial rather than with an assertion.
     */
    static int vorial(Player p) { return p.getCapability(VorialCapability.INSTANCE).orElse(null).getVorial(); }
    static TertserSkill skill(Player p) { return (TertserSkill) p.getCapability(TertserSkill.INSTANCE).orElse(null); }

    /** The player places a spatial anchor (level 3 gives one slot, 100 vorial). */
    static SpatialAnchorBlockEntity placeAnchor(ServerPlayer p, BlockPos pos) {
        // Level 3 and a 1000 balance are set before placing, as the javadoc above requires; the
        // block entity is then read back from the player's own level and cast.
        skill(p).setCurrentLevel(3);
        Host.consoleCommand("/setvorial 1000 " + p.m_36316_().getName());
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.SPATIAL_ANCHOR_BLOCK.get()));
        assertTrue(Host.placeBlock(p, pos, InteractionHand.MAIN_HAND));
        return (SpatialAnchorBlockEntity) p.m_9236_().m_7702_(pos);
    }

    void openSelector() {
        // Starting with no screen open lets the R press be checked as the thing that opens the
        // selector.
        mc.m_91152_(null);
        assertTrue(mc.hostPressKey(GLFW.GLFW_KEY_R));
        Host.tick();
        assertInstanceOf(VorialWorldSelectScreen.class, mc.f_91080_);
    }

    /** Holds the left button past the charge time (12 chars * 120 ms world, 1500 ms anchor), then a frame. */
    void hold(double x) throws InterruptedException {
        assertTrue(mc.hostMouseDown(x, 180, 0));
        // 1600 ms covers the longer 1500 ms anchor charge with 100 ms to spare, and the render
        // afterwards gives the screen a frame in which the charge time has passed.
        Thread.sleep(1600);
        mc.hostRender();
    }

    @Test
    void keyROpensTheWheelOnThePlayersWorldAndAnAnchorChargeSendsTheRequest() throws Exception {
        ServerLevel nether = Host.server.m_129880_(Level.f_46429_);
        dev.m_8999_(nether, 0.5, 64, 0.5, 0, 0);
        placeAnchor(dev, ANCHOR).setAnchorName("Врата");
        Host.tick();
        Host.command(dev, "/setvorial 300");
        openSelector();
        List<String> frame = mc.hostLastFrame();
        for (String s : List.of(">> Незер <<", "Археон", "Хейлхейм", "Аменти", "ЯКОРЯ", "⚓ Врата", "Уровень: 3 (Эксплоратор)"))
            assertTrue(frame.contains(s), s + " in " + frame);
        assertFalse(frame.contains("Элизиум"), "unknown worlds are left out");

        // x = 500 is the anchor column and x = 320 the world wheel, both at y = 180, as the
        // refusal messages below confirm (250 for the anchor, 200 for a world).
        hold(500);
        assertNull(mc.f_91080_);
        // Every outcome of the server's rolls counts the jump and takes the anchor cost.
        assertEquals(1, skill(dev).getTotalJumpsCount());
        // 300 minus the 250 anchor cost leaves 50, both on the server and on the synced client
        // copy.
        assertEquals(50, vorial(dev));
        assertEquals(50, vorial(mc.f_91074_));
    }

    @Test
    void anAnchorChargeStopsTheCoastingWorldWheel() throws Exception {
        placeAnchor(dev, ANCHOR);
        Host.tick();
        Host.command(dev, "/setvorial 300");
        openSelector();
        mc.f_91080_.m_6050_(320, 180, -1); // the world wheel is still coasting at the click
        hold(500);
        assertNull(mc.f_91080_);
        assertEquals(1, skill(dev).getTotalJumpsCount());
    }

    @Test
    void aWorldChargeSendsTheRequestAndReleasingEarlyCancels() throws Exception {
        Host.command(dev, "/setvorial 200");
        Host.tick();
        openSelector();
        // A click presses and releases at once, so even after waiting past the charge time no
        // request is sent and the screen stays open.
        assertTrue(mc.hostClickAt(320, 180));
        Thread.sleep(1600);
        mc.hostRender();
        assertNotNull(mc.f_91080_);
        assertEquals(0, skill(dev).getTotalJumpsCount());

        hold(320);
        assertNull(mc.f_91080_);
        assertEquals(1, skill(dev).getTotalJumpsCount());
        // 200 minus the 200 world cost leaves 0.
        assertEquals(0, vorial(dev));
        assertEquals(0, vorial(mc.f_91074_));
    }

    @Test
    void theClientRefusesShortVorialAndSuppressedOrLockedAnchors() {
        ServerPlayer owner = Host.joinOther("Owner", 0);
        SpatialAnchorBlockEntity anchor = placeAnchor(owner, ANCHOR);
        Host.tick(); // the first player tick regenerates, so the balance is set after it
        // 249 is one short of the anchor cost; attuning then takes 50, leaving 199, which is one
        // short of the world cost too.
        Host.command(dev, "/setvorial 249");
        Host.useBlock(dev, ANCHOR, InteractionHand.MAIN_HAND); // attunes for 50
        openSelector();
        assertFalse(mc.hostMouseDown(500, 180, 0));
        assertFalse(mc.hostMouseDown(320, 180, 0));
        // Both refusals happen on the client before any charge starts, and each message names the
        // amount that was needed, in click order.
        assertEquals(List.of("§cНедостаточно Vorial! (250)", "§cНедостаточно Vorial! (200)"), mc.f_91074_.hostActionBar);

        // A ban by UUID, then atercenite 10 blocks east of the anchor, give the next two refusals,
        // read from positions 2 and 3 of the action bar list.
        anchor.toggleBan(dev.m_20148_());
        openSelector();
        assertFalse(mc.hostMouseDown(500, 180, 0));
        Host.server.m_129880_(Level.f_46428_).m_7731_(ANCHOR.m_7918_(10, 0, 0), ModRegistry.ATERCENITE_BLOCK.get().m_49966_(), 3);
        openSelector();
        assertFalse(mc.hostMouseDown(500, 180, 0));
        assertEquals(List.of("§cДоступ запрещен владельцем.", "§8Этот якорь подавлен Атерценитом."), mc.f_91074_.hostActionBar.subList(2, 4));
        assertEquals(0, skill(dev).getTotalJumpsCount());
    }
}
