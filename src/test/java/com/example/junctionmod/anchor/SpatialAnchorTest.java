/*
 * Exercises the spatial anchor the way players meet it: placement under a level-based limit, a
 * 100-block spacing rule and a vorial price, then attuning by others, editing from the owner's
 * screen, packet checks, removal and world restarts. Helpers read the player's skill and vorial
 * capabilities and count anchor items in the inventory. Each refusal is therefore checked three
 * ways: an action-bar message, an emptied block and a returned item. Server values are compared
 * with the client player's copies to show what was sent across.
 */
package com.example.junctionmod.anchor;

import static org.junit.jupiter.api.Assertions.*;

import com.example.junctionmod.HostFixture;
import com.example.junctionmod.ModRegistry;
import com.example.junctionmod.effect.ModMobEffects;
import com.example.junctionmod.gui_vorial.SpatialAnchorScreen;
import com.example.junctionmod.gui_vorial.TeleportRequestPacket;
import com.example.junctionmod.tertserskill.ITertserSkill;
import com.example.junctionmod.tertserskill.TertserSkill;
import com.example.junctionmod.vorial.VorialCapability;
import com.example.junctionmod.vorial.VorialNetwork;
import host.Host;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import java.nio.file.Path;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J25: the spatial anchor placed, attuned, set up through its screen and removed, as players do it. */
class SpatialAnchorTest extends HostFixture {
    /**
     * Base spot; other anchors go at offsets such as 99 and 100 blocks along x or 200 blocks along
     * z to probe the spacing rule.
     */
    static final BlockPos POS = new BlockPos(2, 64, 2);
    // SpatialAnchorScreen's 260x200 panel centred on the host's 640x360 screen.
    static final int X = (Minecraft.HOST_WIDTH - 260) / 2, Y = (Minecraft.HOST_HEIGHT - 200) / 2;
    /**
     * The host's client; its f_91074_ player and f_91080_ screen show what reached the client
     * side.
     */
    final Minecraft mc = Minecraft.m_91087_();

    /**
     * resolve().get() throws when the capability is absent, so a player without it fails at once.
     */
    static ITertserSkill skill(Player p) {
        return p.getCapability(TertserSkill.INSTANCE).resolve().get();
    }

    static VorialCapability vorial(Player p) {
        return p.getCapability(VorialCapability.INSTANCE).resolve().get();
    }

    static String last(List<String> messages) {
        return messages.get(messages.size() - 1);
    }

    /**
     * Sums the counts of stacks holding the anchor block's item in every slot: 1 after a refund, 0
     * after a successful placement.
     */
    static int anchorItems(Player p) {
        int n = 0;
        for (int i = 0; i < p.m_150109_().hostSize(); i++) {
            ItemStack s = p.m_150109_().hostGetItem(i);
            if (s.m_41720_() == ModRegistry.SPATIAL_ANCHOR_BLOCK.get().m_5456_()) n += s.m_41613_();
        }
        return n;
    }

    /** The player, at the given skill level and vorial, places an anchor held in the main hand. */
    static void place(ServerPlayer p, BlockPos pos, int level, int vorialAmount) {
        // Level and vorial are set right before each attempt, so every placement starts from known
        // numbers.
        skill(p).setCurrentLevel(level);
        vorial(p).setVorial(vorialAmount);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.SPATIAL_ANCHOR_BLOCK.get()));
        Host.placeBlock(p, pos, InteractionHand.MAIN_HAND);
    }

    /**
     * Null when the block there is not an anchor, for example after a refusal removed it.
     */
    SpatialAnchorBlockEntity anchorAt(BlockPos pos) {
        return dev.m_9236_().m_7702_(pos) instanceof SpatialAnchorBlockEntity be ? be : null;
    }

    /**
     * The message must be the latest action-bar line, the spot must be air again, and exactly one
     * item must be back.
     */
    void assertRefused(BlockPos pos, String message) {
        assertEquals(message, last(dev.hostActionBar));
        assertTrue(dev.m_9236_().m_8055_(pos).m_60795_(), "block removed");
        assertEquals(1, anchorItems(dev), "item given back");
    }

    @Test
    void placingRefusesTooCloseOverLimitAndPoorThenSucceeds() {
        // Level 0 allows no anchors at all, hence 0/0 even with 200 vorial.
        place(dev, POS, 0, 200);
        assertRefused(POS, "§cЛимит Якорей достигнут (0/0). Удалите старый.");
        // At level 3 the price is 100; 99 is one short, and the check below shows nothing was
        // taken.
        place(dev, POS, 3, 99);
        assertRefused(POS, "§cНужно 100 Вориаля для активации.");
        assertEquals(99, vorial(dev).getVorial());

        // 150 minus the price of 100 leaves 50; Dev becomes owner, and the anchor is counted and
        // known at its dimension-qualified position.
        place(dev, POS, 3, 150);
        assertEquals("§aПространственный Якорь установлен!", last(dev.hostActionBar));
        assertTrue(anchorAt(POS).isOwner(dev));
        assertEquals(50, vorial(dev).getVorial());
        assertEquals(1, skill(dev).getOwnedAnchorsCount());
        GlobalPos gp = GlobalPos.m_122643_(Level.f_46428_, POS);
        assertTrue(skill(dev).isAnchorKnown(gp));
        assertEquals(0, anchorItems(dev));
        assertEquals(50, vorial(mc.f_91074_).getVorial(), "vorial synced to the client");
        assertEquals(1, skill(mc.f_91074_).getOwnedAnchorsCount(), "skill synced to the client");
        assertEquals(List.of(gp), skill(mc.f_91074_).getKnownAnchors());

        // 99 blocks is inside the 100-block minimum, so the spacing check refuses even at level
        // 10.
        place(dev, POS.m_7918_(99, 0, 0), 10, 200);
        assertRefused(POS.m_7918_(99, 0, 0), "§c⚠ Нельзя ставить Якоря так близко друг к другу! (Мин. 100 блоков)");
        // At exactly 100 blocks the spacing passes, but level 3 allows one anchor and one is
        // already owned, hence 1/1.
        place(dev, POS.m_7918_(100, 0, 0), 3, 200);
        assertRefused(POS.m_7918_(100, 0, 0), "§cЛимит Якорей достигнут (1/1). Удалите старый.");
        assertEquals(1, skill(dev).getOwnedAnchorsCount(), "a refusal's block removal lowers no counter");

        Host.command(dev, "/j_limit_anchor Dev 1"); // exactly 100 blocks away is allowed, the bonus adds a slot
        place(dev, POS.m_7918_(100, 0, 0), 3, 200);
        assertEquals("§aПространственный Якорь установлен!", last(dev.hostActionBar));
        // A level-3 limit of 1 plus a bonus of 1 makes room for the second anchor.
        assertEquals(2, skill(dev).getOwnedAnchorsCount());

        dev.hostCreative = true; // creative pays nothing but keeps the limit
        place(dev, POS.m_7918_(0, 0, 300), 10, 0);
        assertEquals("§aПространственный Якорь установлен!", last(dev.hostActionBar));
        assertEquals(0, vorial(dev).getVorial());
        // Three are now owned against a limit of 1 + 1 = 2, so creative is still refused with 3/2.
        place(dev, POS.m_7918_(0, 0, 600), 3, 0);
        assertEquals("§cЛимит Якорей достигнут (3/2). Удалите старый.", last(dev.hostActionBar));
    }

    @Test
    void othersAttuneForFiftyVorialUnlessRefused() {
        // Dev owns the anchor and Alex attunes by using it; 49 is one below the price of 50.
        place(dev, POS, 3, 100);
        ServerPlayer alex = Host.joinOther("Alex", 0);
        GlobalPos gp = GlobalPos.m_122643_(Level.f_46428_, POS);
        vorial(alex).setVorial(49);
        Host.useBlock(alex, POS, InteractionHand.MAIN_HAND);
        assertEquals("§cНужно 50 Вориаля для синхронизации.", last(alex.hostActionBar));
        assertFalse(skill(alex).isAnchorKnown(gp));

        // 60 minus 50 leaves 10, and the anchor records Alex's name under his UUID.
        vorial(alex).setVorial(60);
        Host.useBlock(alex, POS, InteractionHand.MAIN_HAND);
        assertEquals("§aКоординаты Якоря получены!", last(alex.hostActionBar));
        assertEquals(10, vorial(alex).getVorial());
        assertTrue(skill(alex).isAnchorKnown(gp));
        assertEquals("Alex", anchorAt(POS).getKnownUsers().get(alex.m_20148_()));
        // Using it again once attuned costs nothing and changes nothing.
        Host.useBlock(alex, POS, InteractionHand.MAIN_HAND);
        assertEquals("§bВы уже настроены на этот Якорь.", last(alex.hostActionBar));
        assertEquals(10, vorial(alex).getVorial());
        assertNull(alex.hostOpenMenu, "only the owner opens the screen");

        // A ban turns the next use into the denial message.
        anchorAt(POS).toggleBan(alex.m_20148_());
        Host.useBlock(alex, POS, InteractionHand.MAIN_HAND);
        assertEquals("§cДоступ запрещен владельцем.", last(alex.hostActionBar));
        anchorAt(POS).setActive(false); // the inactive check comes first
        Host.useBlock(alex, POS, InteractionHand.MAIN_HAND);
        assertEquals("§8Этот Якорь деактивирован владельцем.", last(alex.hostActionBar));
    }

    @Test
    void theClientKeepsTheAnchorNamesAfterAnAttuneAndAJump() {
        // Alex places a second anchor 200 blocks along z and Dev attunes to it. Dev's client then
        // names both anchors with a default name built from their coordinates.
        place(dev, POS, 3, 100);
        ServerPlayer alex = Host.joinOther("Alex", 0);
        place(alex, POS.m_7918_(0, 0, 200), 3, 100);
        vorial(dev).setVorial(50);
        Host.useBlock(dev, POS.m_7918_(0, 0, 200), InteractionHand.MAIN_HAND);
        Map<GlobalPos, String> names = Map.of(GlobalPos.m_122643_(Level.f_46428_, POS), "Сигнал 2, 64, 2",
                GlobalPos.m_122643_(Level.f_46428_, POS.m_7918_(0, 0, 200)), "Сигнал 2, 64, 202");
        assertEquals(names, skill(mc.f_91074_).getAnchorNames());

        dev.m_7292_(new MobEffectInstance(ModMobEffects.VORIAL_CASCADE.get(), 6000, 0)); // a jump without anomalies
        // The jump is requested from the client; the dimension change must leave the client's
        // anchor names as they were.
        VorialNetwork.CHANNEL.sendToServer(new TeleportRequestPacket("minecraft:the_nether", null));
        assertEquals(Level.f_46429_, dev.m_9236_().m_46472_());
        assertEquals(names, skill(mc.f_91074_).getAnchorNames());
    }

    @Test
    void ownersScreenRenamesTogglesAndBansOnTheServerAndTheClientCopyFollows() {
        place(dev, POS, 3, 100);
        ServerPlayer alex = Host.joinOther("Alex", 0);
        // Alex attunes first, so the owner's screen has a row for him; the tick lets the screen
        // open on the client.
        vorial(alex).setVorial(50);
        Host.useBlock(alex, POS, InteractionHand.MAIN_HAND);
        Host.useBlock(dev, POS, InteractionHand.MAIN_HAND);
        Host.tick();
        SpatialAnchorScreen screen = assertInstanceOf(SpatialAnchorScreen.class, mc.f_91080_);
        // The screen holds a client-side block entity separate from the server's. Each edit is
        // therefore checked on the server first and on the client copy after a tick.
        SpatialAnchorBlockEntity server = anchorAt(POS), client = screen.hostMenu().getBlockEntity();
        assertNotSame(server, client);
        assertTrue(mc.hostLastFrame().containsAll(List.of("Пространственный Якорь", "[Сохр.]", "СТАТУС: АКТИВЕН", "Alex", "[ДОСТУПЕН]")));

        mc.hostClickAt(X + 100, Y + 50); // focus the name field, clear it, type, save with the label
        // Forty presses are more than enough to clear the 22-character default name.
        for (int i = 0; i < 40; i++) mc.hostPressKey(GLFW.GLFW_KEY_BACKSPACE);
        mc.hostType("Дом");
        // The save label sends the rename; Enter later sends the field again with the appended
        // text.
        mc.hostClickAt(X + 230, Y + 50);
        assertEquals("Дом", server.getAnchorName());
        mc.hostType(" у реки");
        mc.hostPressKey(GLFW.GLFW_KEY_ENTER);
        assertEquals("Дом у реки", server.getAnchorName());

        mc.hostClickAt(X + 130, Y + 75); // the status line
        assertFalse(server.isActive());
        mc.hostClickAt(X + 40, Y + 113); // Alex's row
        assertTrue(server.isBanned(alex.m_20148_()));
        // After the tick the client copy and the drawn frame reflect the rename, the hidden status
        // and the ban.
        Host.tick();
        assertEquals("Дом у реки", client.getAnchorName());
        assertFalse(client.isActive());
        assertTrue(client.isBanned(alex.m_20148_()));
        assertTrue(mc.hostLastFrame().containsAll(List.of("Дом у реки", "СТАТУС: СКРЫТ", "[ЗАБЛОКИРОВАН]")));

        // Clicking the same row and status line again undoes both changes on the server and, after
        // the tick, on the client.
        mc.hostClickAt(X + 40, Y + 113);
        mc.hostClickAt(X + 130, Y + 75);
        Host.tick();
        assertTrue(server.isActive() && client.isActive());
        assertFalse(server.isBanned(alex.m_20148_()) || client.isBanned(alex.m_20148_()));
        // Escape closes both the client screen and the server menu held for Dev.
        mc.hostPressKey(GLFW.GLFW_KEY_ESCAPE);
        assertNull(mc.f_91080_);
        assertNull(dev.hostOpenMenu);
    }

    @Test
    void requestsFromOthersThanTheOwnerAreDroppedAndLongNamesCut() {
        // Alex owns this anchor while all three packets come from Dev's client, so none of them
        // may change it.
        ServerPlayer alex = Host.joinOther("Alex", 0);
        place(alex, POS, 3, 100);
        VorialNetwork.CHANNEL.sendToServer(new AnchorRenamePacket(POS, "Чужой"));
        VorialNetwork.CHANNEL.sendToServer(new AnchorActionPacket(POS, AnchorActionPacket.Action.TOGGLE_ACTIVE, null));
        VorialNetwork.CHANNEL.sendToServer(new AnchorActionPacket(POS, AnchorActionPacket.Action.TOGGLE_BAN, alex.m_20148_()));
        SpatialAnchorBlockEntity be = anchorAt(POS);
        assertEquals("Пространственный Якорь", be.getAnchorName());
        assertTrue(be.isActive());
        assertFalse(be.isBanned(alex.m_20148_()));

        // Now Dev owns the anchor; a 40-character name is cut to 32.
        place(dev, POS.m_7918_(0, 0, 200), 3, 100);
        VorialNetwork.CHANNEL.sendToServer(new AnchorRenamePacket(POS.m_7918_(0, 0, 200), "Я".repeat(40)));
        assertEquals("Я".repeat(32), anchorAt(POS.m_7918_(0, 0, 200)).getAnchorName());
    }

    @Test
    void removalGivesTheOwnerTheSlotBackOnlineOrAtTheNextLogin() {
        // Breaking your own anchor frees the slot, forgets the position and passes both changes to
        // the client.
        place(dev, POS, 3, 100);
        Host.breakBlock(dev, POS);
        assertEquals("§eВаш Пространственный Якорь уничтожен.", last(dev.hostActionBar));
        assertEquals(0, skill(dev).getOwnedAnchorsCount());
        assertFalse(skill(dev).isAnchorKnown(GlobalPos.m_122643_(Level.f_46428_, POS)));
        assertEquals(0, skill(mc.f_91074_).getOwnedAnchorsCount());
        assertTrue(skill(mc.f_91074_).getKnownAnchors().isEmpty());

        place(dev, POS.m_7918_(1, 0, 0), 3, 100); // left AnchorManager: a new one may stand next to it
        assertEquals("§aПространственный Якорь установлен!", last(dev.hostActionBar));

        ServerPlayer alex = Host.joinOther("Alex", 0); // an offline owner gets the slot at the next login
        place(alex, POS.m_7918_(0, 0, 200), 3, 100);
        Host.leave(alex);
        // Alex is offline, so breaking his anchor adds no action-bar line for Dev.
        int messages = dev.hostActionBar.size();
        Host.breakBlock(dev, POS.m_7918_(0, 0, 200));
        assertEquals(messages, dev.hostActionBar.size());
        // One block from the broken anchor: success shows that its position no longer blocks
        // placements.
        place(dev, POS.m_7918_(0, 0, 201), 10, 100);
        assertEquals("§aПространственный Якорь установлен!", last(dev.hostActionBar));
        // After the restart, Alex's count is 0 when he logs in, so the freed slot was applied.
        Host.stop();
        Host.startServer(world);
        assertEquals(0, skill(Host.joinOther("Alex", 0)).getOwnedAnchorsCount());
    }

    @Test
    void serverStopForgetsTheAnchorsOfThatWorld(@TempDir Path next) {
        place(dev, POS, 3, 100);
        Host.stop();
        Host.startServer(next);
        dev = Host.joinClient("Dev", 4);
        place(dev, POS.m_7918_(1, 0, 0), 3, 100);
        assertEquals("§aПространственный Якорь установлен!", last(dev.hostActionBar));
    }

    @Test
    void anchorsOfTheRestartedWorldStillKeepOthersAway() {
        place(dev, POS, 3, 100);
        Host.stop();
        Host.startServer(world);
        dev = Host.joinClient("Dev", 4);
        place(dev, POS.m_7918_(5, 0, 0), 10, 100);
        assertRefused(POS.m_7918_(5, 0, 0), "§c⚠ Нельзя ставить Якоря так близко друг к другу! (Мин. 100 блоков)");
    }

    @Test
    void settingsSurviveARestart() {
        place(dev, POS, 3, 100);
        ServerPlayer alex = Host.joinOther("Alex", 0);
        vorial(alex).setVorial(50);
        Host.useBlock(alex, POS, InteractionHand.MAIN_HAND);
        SpatialAnchorBlockEntity be = anchorAt(POS);
        be.setAnchorName("Дом");
        be.toggleBan(alex.m_20148_());
        be.setActive(false);
        Host.stop();
        Host.startServer(world);
        dev = Host.joinClient("Dev", 4);
        be = anchorAt(POS);
        assertTrue(be.isOwner(dev));
        assertEquals("Дом", be.getAnchorName());
        assertFalse(be.isActive());
        assertEquals("Alex", be.getKnownUsers().get(alex.m_20148_()));
        assertTrue(be.isBanned(alex.m_20148_()));
    }
}
