/*
 * Exercises the rift entity on a running host: what touching rifts of each tier does to players,
 * the once-a-second countdown and area effects, how a failed pass or the end of life can raise a
 * tier, saving and loading its NBT keys, closing rifts with stabilizer blocks, and stitching one
 * shut with the needle. Rifts are summoned from NBT with a Tier and an Age, so a test can start
 * one at any point of its life. Chunk stability is set and read through the chunk capability to
 * steer and check outcomes. Stitching is driven by aiming the player at each stitch point and
 * pressing the use key on the client, and aborts are checked through the last action-bar message.
 */
package com.example.junctionmod.rift;

import static org.junit.jupiter.api.Assertions.*;

import com.example.junctionmod.HostFixture;
import com.example.junctionmod.ModRegistry;
import com.example.junctionmod.capability.chunk.ChunkStability;
import com.example.junctionmod.capability.chunk.IChunkStability;
import com.example.junctionmod.entity.ModEntities.RiftEntity;
import com.example.junctionmod.gui_vorial.StitchRequestPacket;
import com.example.junctionmod.vorial.VorialCapability;
import com.example.junctionmod.vorial.VorialNetwork;
import com.example.junctionmod.world.IntersticeHandler;
import host.Host;
import java.util.List;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** J20 the rift entity, J21 stitching with the weaver's needle (J33), J22 the reality stabilizer. */
class RiftTest extends HostFixture {
    /**
     * Summons through the host with only Tier and Age set in the tag.
     */
    private static RiftEntity rift(ServerLevel level, int tier, double x, double y, double z, int age) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Tier", tier);
        tag.m_128405_("Age", age);
        return (RiftEntity) Host.summon(level, "junctionmod:rift", x, y, z, tag);
    }

    /**
     * Returns null when the chunk has no stability capability, so callers that dereference it fail
     * at once.
     */
    private static IChunkStability stability(ServerLevel level, BlockPos pos) {
        return level.m_46745_(pos).getCapability(ChunkStability.INSTANCE).orElse(null);
    }

    /**
     * Searches the overworld only, whatever level a rift was summoned in.
     */
    private List<RiftEntity> rifts(AABB box) {
        return Host.server.m_129783_().m_45976_(RiftEntity.class, box);
    }

    @Test
    void tier1ContactMovesThePlayerUpTo5Blocks() {
        // The rift sits just beside the player, so one tick brings contact, after which x and z
        // may each move by up to 5 while y stays 64.
        rift(dev.m_284548_(), 1, 1.5, 64, 0, 0);
        Host.tick();
        assertTrue(dev.hostActionBar.contains("§bЭто всего лишь эхо..."));
        assertTrue(Math.abs(dev.m_20185_()) <= 5 && Math.abs(dev.m_20189_()) <= 5 && dev.m_20186_() == 64);
        assertTrue(dev.m_20092_(), "portal cooldown set");
    }

    @Test
    void tier4SendsPlayersWithin3ToTheIntersticeAndStripsHandsWithin20() {
        // Other stands 10 blocks from the tier-4 rift, beyond the 3 blocks that send a player away
        // but within the 20 that strip hands.
        ServerPlayer other = Host.joinOther("Other", 0);
        other.m_6021_(10, 64, 0);
        other.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.ATERCENITE_DUST.get(), 3));
        RiftEntity rift = rift(dev.m_284548_(), 4, 1.5, 64, 0, 0);
        Host.tick(20);
        assertEquals(IntersticeHandler.INTERSTICE_KEY, dev.m_9236_().m_46472_());
        assertEquals(300, dev.m_20186_());
        assertTrue(dev.hostChat.contains("§4Разлом вел в никуда..."));

        assertTrue(other.m_21205_().m_41619_());
        assertTrue(other.hostActionBar.contains("§cСтигмат отвергает материю!"));
        // Stripping the hand costs the chunk stability, which ends at 95.
        assertEquals(95, stability(other.m_284548_(), rift.m_20183_()).getStability(), 1e-3);
    }

    @Test
    void onceASecondTheNameCountsDownAndTiers1And2ActOnTheArea() {
        // Tier 2 lies 8 blocks along +x and tier 1 8 blocks along -z; vorial starts at 0 so the
        // gain of 5 is measured from a known value.
        RiftEntity tier2 = rift(dev.m_284548_(), 2, 8, 64, 0, 0);
        RiftEntity tier1 = rift(dev.m_284548_(), 1, 0, 64, -8, 0);
        Host.command(dev, "setvorial 0");
        // Nothing happens in the first 19 ticks; on the 20th the names appear at 02:59, one second
        // short of three minutes, and the area effects land.
        Host.tick(19);
        assertNull(tier2.hostCustomName());
        VorialCapability vorial = dev.getCapability(VorialCapability.INSTANCE).orElse(null);
        int before = vorial.getVorial();
        Host.tick();
        assertEquals("§eРазлом Класса II §7[02:59]", tier2.hostCustomName().getString());
        assertEquals("§aРазлом Класса I §7[02:59]", tier1.hostCustomName().getString());
        assertEquals(before + 5, vorial.getVorial());
        assertTrue(dev.m_21023_(MobEffects.f_19597_) && dev.m_21023_(MobEffects.f_19599_));
        // Positive x velocity means the player is pulled toward the tier-2 rift at x = 8.
        assertTrue(dev.m_20184_().f_82479_ > 0, "pulled toward the tier-2 rift");
    }

    /** Touches fresh rifts until the 5% failure roll comes up; every other roll must be a teleport. */
    private RiftEntity contactUntilFailure() {
        // With a 5% failure chance, 400 successes in a row have a chance of about 0.95^400,
        // roughly 1 in 800 million.
        for (int i = 0; i < 400; i++) {
            // Each round puts the player back on the same spot, waits until the portal cooldown
            // flag clears, and clears velocity and chat so only this contact's results are seen.
            dev.m_8999_(Host.server.m_129783_(), 0.5, 70, 0.5, 0, 0);
            while (dev.m_20092_()) Host.tick();
            dev.m_20256_(Vec3.f_82478_);
            dev.hostChat.clear();
            RiftEntity rift = rift(dev.m_284548_(), 2, 1.5, 70, 0.5, 0);
            Host.tick();
            if (dev.hostChat.contains("§cРазлом нестабилен!")) return rift;
            assertTrue(dev.hostChat.stream().anyMatch(List.of("§aВы прошли сквозь разлом.",
                    "§eРазлом выплюнул вас в неизвестности...", "§4Разлом вел в никуда...")::contains), dev.hostChat.toString());
            // On success the rift is used up by the pass.
            assertTrue(rift.m_213877_());
        }
        // fail always throws; its generic return type lets it be written as a return.
        return fail("no failure roll in 400 contacts");
    }

    @Test
    void aFailedTier2PassCascadesIntoTier3WithEchoesAndThrowsThePlayerAway() {
        RiftEntity rift = contactUntilFailure();
        // The failed tier-2 rift has become tier 3 and spawned two or three tier-1 echoes within
        // 12 blocks of its box.
        assertEquals(3, rift.getTier());
        long echoes = rifts(rift.m_20191_().m_82400_(12)).stream().filter(r -> r.getTier() == 1).count();
        assertTrue(echoes == 2 || echoes == 3, "echoes " + echoes);
        assertTrue(dev.hostActionBar.containsAll(List.of("§c⚠ КАСКАДНЫЙ РЕЗОНАНС!", "§c⚠ Разлом эволюционировал до Класса 3!")));
        // The rift lies at x = 1.5 and the player at 0.5, so x velocity below -1 is a throw away
        // from it.
        assertTrue(dev.m_20184_().f_82479_ < -1, "thrown away from the rift");
    }

    @Test
    void atTheEndOfLifeTheRollDependsOnChunkStability() {
        ServerLevel level = dev.m_284548_();
        // Stability 30 is set for the chunk spanning x 16 to 31 and z -16 to -1; the chunk at z 0
        // to 15 is left unchanged.
        stability(level, new BlockPos(16, 70, -8)).setStability(30);
        for (int i = 0; i < 15; i++) {
            // x runs from 17 to 29.6 in steps of 0.9, keeping all 15 rifts of each row in one
            // chunk; an age of Integer.MAX_VALUE - 1 brings each to the end of its life on the
            // first tick.
            rift(level, 3, 17 + i * 0.9, 70, 8, Integer.MAX_VALUE - 1);
            rift(level, 3, 17 + i * 0.9, 70, -8, Integer.MAX_VALUE - 1);
        }
        Host.tick();
        List<RiftEntity> stable = rifts(new AABB(16, 60, 0, 32, 80, 16));
        List<RiftEntity> unstable = rifts(new AABB(16, 60, -16, 32, 80, -1));
        // Only the unstable chunk may evolve a rift to tier 4, and since the roll is random the
        // test requires just that the message appears exactly when one did.
        assertTrue(stable.stream().allMatch(r -> r.getTier() == 3), "a stable chunk never lets tier 3 evolve");
        assertTrue(unstable.stream().allMatch(r -> r.getTier() >= 3));
        assertEquals(unstable.stream().anyMatch(r -> r.getTier() == 4),
                dev.hostActionBar.contains("§c⚠ Разлом эволюционировал до Класса 4!"));
    }

    @Test
    void aRiftIsSavedAndLoadedWithItsKeys() {
        // Each key gets a distinct value so that a key lost on reload shows in the comparison.
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Tier", 2);
        tag.m_128405_("CreatorLvl", 3);
        tag.m_128359_("TargetDim", "junctionworlds:amenti");
        tag.m_128405_("Stabilization", 1);
        tag.m_128405_("Age", 100);
        Host.summon(dev.m_284548_(), "junctionmod:rift", 30, 70, 30, tag);
        Host.tick();
        Host.stop();
        // The server restarts on the same world, so the rift comes back from its saved NBT.
        Host.startServer(world);
        RiftEntity rift = rifts(new AABB(20, 60, 20, 40, 80, 40)).get(0);
        assertEquals(List.of(2, 3, 1), List.of(rift.getTier(), rift.getCreatorLevel(), rift.getStabilization()));
        assertEquals("junctionworlds:amenti", rift.getTargetDimension());
        // Age goes on from 101; maxAge is rebuilt as (2 + 3) minutes.
        Host.tick(19);
        // 19 ticks take the age to 120, six seconds; 300 - 6 = 294 seconds shows as 04:54.
        assertEquals("§eРазлом Класса II §7[04:54]", rift.hostCustomName().getString());
    }

    @Test
    void aStabilizerLocksTheNearestRiftWithin8AndAfter300TicksStabilizesItAndBlowsUpHarmlessly() {
        ServerLevel level = dev.m_284548_();
        // Four stabilizers: one for the near tier-2 rift, two for the tier-3 rift and one kept for
        // its last round.
        dev.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.STABILIZER_BLOCK.get(), 4));
        stability(level, new BlockPos(30, 64, 0)).setStability(40);
        // Both tier-2 rifts lie within 8 blocks of the stabilizer at x = 33 (2.5 and 5.5 away), so
        // it must lock the nearer one.
        RiftEntity near = rift(level, 2, 30.5, 64, 0.5, 0), farther = rift(level, 2, 38.5, 64, 0.5, 0);
        RiftEntity tier3 = rift(level, 3, 0.5, 64, 30.5, 0);
        List<BlockPos> blocks = List.of(new BlockPos(33, 64, 0), new BlockPos(0, 64, 33), new BlockPos(1, 64, 33), new BlockPos(-1, 64, 33));
        for (BlockPos pos : blocks.subList(0, 3)) Host.placeBlock(dev, pos, InteractionHand.MAIN_HAND);
        // After 299 ticks the near rift and its stabilizer are still there; the 300th tick
        // completes the lock.
        Host.tick(299);
        assertTrue(near.m_6084_() && level.m_8055_(blocks.get(0)).m_60734_() == ModRegistry.STABILIZER_BLOCK.get());
        Host.tick();
        assertTrue(near.m_213877_() && farther.m_6084_(), "tier 2 closes at once");
        // Closing the tier-2 rift raises its chunk from 40 to 90.
        assertEquals(90, stability(level, near.m_20183_()).getStability(), 0.05);
        // Two stabilizers on the tier-3 rift give it two stabilizations, which leave it open.
        assertTrue(tier3.m_6084_() && tier3.getStabilization() == 2);
        assertTrue(blocks.stream().allMatch(pos -> level.m_8055_(pos).m_60795_() && !level.m_8055_(pos.m_7495_()).m_60795_()),
                "each stabilizer is gone and the explosion broke nothing");

        // A third stabilization from the fourth block closes the tier-3 rift 300 ticks later.
        Host.placeBlock(dev, blocks.get(3), InteractionHand.MAIN_HAND);
        Host.tick(300);
        assertTrue(tier3.m_213877_(), "tier 3 closes on the third stabilization");
    }

    private String lastBar() {
        // Throws when no action-bar message has been sent.
        return dev.hostActionBar.get(dev.hostActionBar.size() - 1);
    }

    /** Turns the player toward stitch point i; the next tick mirrors the look to the client player. */
    private void aimAt(RiftEntity rift, int i) {
        // Each point is stored under its index as a string key and holds x, y and z offsets from
        // the rift; the look target adds 1.5 to the y offset.
        CompoundTag p = rift.getStitchPoints().m_128469_(String.valueOf(i));
        Vec3 d = rift.m_20182_().m_82520_(p.m_128459_("x"), 1.5 + p.m_128459_("y"), p.m_128459_("z")).m_82546_(dev.m_20299_(1.0F));
        // Worked example: a point straight ahead along +z gives yaw atan2(0, d) = 0, one along +x
        // gives -90 degrees, and a point above the eyes gives a negative pitch.
        dev.hostSetRot((float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_)), (float) Math.toDegrees(-Math.asin(d.f_82480_ / d.m_82553_())));
        Host.tick();
    }

    /** A tier-3 rift 3 blocks from the player holding the needle: nothing under 10 vorial, started with 50. */
    private RiftEntity stitching() {
        // Tier 3, placed three blocks along +z from the player.
        RiftEntity rift = rift(dev.m_284548_(), 3, 0.5, 64, 3, 0);
        dev.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.WEAVERS_NEEDLE.get()));
        Host.command(dev, "setvorial 9");
        Host.tick();
        assertEquals(RiftEntity.RIFT_STATE_NORMAL, rift.getRiftState());
        Host.command(dev, "setvorial 50");
        Host.tick();
        assertEquals("§dСшивание начато. Соедините точки Вориаля Иглой.", lastBar());
        return rift;
    }

    @Test
    void aNeedleHolderStitchesTheFourPointsInOrderAndClosesTheRift() {
        // Stability 50 at the rift lets the close be measured: it ends at 70.
        stability(dev.m_284548_(), new BlockPos(0, 64, 3)).setStability(50);
        RiftEntity rift = stitching();
        assertEquals(dev.m_20148_(), rift.getPlayerID());
        assertEquals(Set.of("0", "1", "2", "3"), rift.getStitchPoints().m_128431_());
        VorialCapability vorial = dev.getCapability(VorialCapability.INSTANCE).orElse(null);
        int before = vorial.getVorial();
        // The stitch drains one vorial per tick, so ten ticks take 10.
        Host.tick(10);
        assertEquals(before - 10, vorial.getVorial());

        for (int i = 0; i < 4; i++) {
            aimAt(rift, i);
            // Each press of the use key on the client must be accepted; the first three seams
            // report their number, 1 to 3, and the fourth closes the rift.
            assertTrue(Minecraft.m_91087_().hostUseKey());
            if (i < 3) assertEquals("§aШов " + (i + 1) + " готов.", lastBar());
        }
        assertTrue(rift.m_213877_());
        assertEquals("§aРазлом закрыт! Эфирная хирургия удалась.", lastBar());
        assertEquals(70, stability(dev.m_284548_(), rift.m_20183_()).getStability(), 0.05);
        // The heart drop is a chance, so the test only requires the item on the ground and the
        // chat message to agree.
        boolean heart = dev.m_9236_().m_45976_(ItemEntity.class, rift.m_20191_()).stream()
                .anyMatch(e -> e.hostItem().m_41720_() == ModRegistry.RIFT_HEART.get());
        assertEquals(heart, dev.hostChat.contains("§5Вы вырвали сердце разлома..."));
    }

    private void assertAborted(RiftEntity rift, String message) {
        assertEquals(message, lastBar());
        assertEquals(RiftEntity.RIFT_STATE_NORMAL, rift.getRiftState());
        assertNull(rift.getPlayerID());
    }

    @Test
    void aWrongPointDamageNoVorialOrNoNeedleAbortTheStitch() {
        RiftEntity rift = stitching();
        // Aiming at point 2 while point 0 is due, then requesting it straight by packet, breaks
        // the order.
        aimAt(rift, 2);
        dev.m_20256_(Vec3.f_82478_);
        VorialNetwork.CHANNEL.sendToServer(new StitchRequestPacket(2));
        assertTrue(dev.hostActionBar.contains("§cПоследовательность нарушена!"));
        assertAborted(rift, "§cПрервано: Нарушение последовательности.");
        // The rift lies at z = 3 ahead of the player, so negative z velocity is a knock away from
        // it.
        assertTrue(dev.m_20184_().f_82481_ < 0, "knocked away from the rift");

        // The tick lets the stitch start again, as the player still holds the needle with enough
        // vorial, so each case below aborts a fresh stitch.
        Host.tick();
        dev.m_20256_(Vec3.f_82478_);
        // One point of damage tears the thread.
        dev.m_6469_(dev.m_269291_().m_269425_(), 1.0F);
        assertAborted(rift, "§cПрервано: Нить порвалась от удара.");
        assertTrue(dev.m_20184_().f_82481_ < 0, "knocked away from the rift");

        Host.tick();
        Host.command(dev, "setvorial 0");
        Host.tick();
        assertAborted(rift, "§cПрервано: Вориаль иссяк.");

        Host.command(dev, "setvorial 50");
        Host.tick();
        // Emptying the hand aborts the stitch within two ticks.
        dev.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        Host.tick(2);
        assertAborted(rift, "§cПрервано: Игрок отошел или потерял Иглу.");
    }
}
