/*
 * Tests chunk stability regeneration, its sync to the client and its saving, the `/j_chunkdebug`
 * overlay toggle, and the reach and lifetime of the atercenite field. The tests drive a hosted
 * server and client through HostFixture's dev player and Host's tick, command, stop and restart
 * calls. Each test reads the stability capability of chunks by chunk coordinates. It then compares
 * the server copy with the client copy or with a copy read back from a restarted world.
 */
package com.example.junctionmod.chunk;

import static org.junit.jupiter.api.Assertions.*;

import com.example.junctionmod.Atercenite.AterceniteManager;
import com.example.junctionmod.HostFixture;
import com.example.junctionmod.ModRegistry;
import com.example.junctionmod.capability.chunk.ChunkStability;
import com.example.junctionmod.capability.chunk.ClientboundToggleDebugPacket;
import com.example.junctionmod.capability.chunk.IChunkStability;
import host.Host;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.chunk.LevelChunk;
import org.junit.jupiter.api.Test;

/** J23 chunk stability and J24 the atercenite field. */
class ChunkStabilityTest extends HostFixture {
    /**
     * Uses orElse(null) on the capability, so a chunk without it fails as a NullPointerException
     * in the caller rather than as an assertion.
     */
    private static IChunkStability stability(LevelChunk chunk) {
        return chunk.getCapability(ChunkStability.INSTANCE).orElse(null);
    }

    /**
     * Gives the main hand one atercenite stack sized to the number of positions, then places one
     * block per position from that hand.
     */
    private void placeAtercenite(BlockPos... at) {
        dev.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModRegistry.ATERCENITE_BLOCK.get(), at.length));
        for (BlockPos pos : at) Host.placeBlock(dev, pos, InteractionHand.MAIN_HAND);
    }

    @Test
    void chunksRegenerateAroundPlayersFasterWithAterceniteSyncBigChangesAndSaveIt() {
        ServerLevel level = dev.m_284548_();
        IChunkStability home = stability(level.m_6325_(0, 0)), ater = stability(level.m_6325_(1, 0)), far = stability(level.m_6325_(9, 0));
        assertEquals(100, home.getStability());
        // All three chunks start from a common 50 so their regeneration can be compared; blocks at
        // x 20 and 21 fall in chunk x 1 (20 >> 4 = 1), the ater chunk.
        for (IChunkStability c : List.of(home, ater, far)) c.setStability(50);
        placeAtercenite(new BlockPos(20, 64, 0), new BlockPos(21, 64, 0));
        // Breaking the second block leaves a count of one, so removal lowers the chunk's count.
        Host.breakBlock(dev, new BlockPos(21, 64, 0));
        assertEquals(1, ater.getAterceniteCount());

        // Nothing has changed after 99 ticks, and the next tick brings a change, so regeneration
        // steps once per 100 ticks.
        Host.tick(99);
        assertEquals(50, ater.getStability());
        Host.tick();
        // One step adds 1/120 (50.008333) to a plain chunk and 1/80 (50.0125) to the chunk with
        // one atercenite block, 1.5 times as much.
        assertEquals(50.008333f, home.getStability(), 1e-5);
        assertEquals(50.0125f, ater.getStability(), 1e-5);
        assertEquals(50, far.getStability(), "9 chunks away is out of reach");
        LevelChunk clientAter = Minecraft.m_91087_().f_91073_.m_6325_(1, 0), clientHome = Minecraft.m_91087_().f_91073_.m_6325_(0, 0);
        assertEquals(ater.getStability(), stability(clientAter).getStability(), "a change over 0.01 reaches the client");
        // The client home chunk still shows 100, since neither the drop to 50 nor the 0.0083 gain
        // was sent.
        assertEquals(100, stability(clientHome).getStability(), "a smaller one does not");
        Host.tick(600);
        // Six more steps of 1/120 bring the server value near 50.058, and now the client matches
        // it.
        assertEquals(home.getStability(), stability(clientHome).getStability(), "until the shown tenth changes");

        // Restarting reads the chunk back from disk, so stability and the atercenite count must
        // both be saved.
        Host.stop();
        IChunkStability loaded = stability(Host.startServer(world).m_129783_().m_6325_(1, 0));
        assertEquals(ater.getStability(), loaded.getStability());
        assertEquals(1, loaded.getAterceniteCount());
    }

    @Test
    void jChunkdebugTogglesTheClientOverlayForOpsOnly() {
        // Keeps the client's action bar list; each reply to the command is read from its last
        // entry.
        List<String> bar = Minecraft.m_91087_().f_91074_.hostActionBar;
        assertEquals(1, Host.command(dev, "/j_chunkdebug"));
        assertEquals("Дебаг чанков: §aВКЛ", bar.get(bar.size() - 1));
        Host.tick();
        // With the overlay on, 25 chunk labels in the client frame read 100.0%, the untouched
        // default.
        assertEquals(25, Collections.frequency(Minecraft.m_91087_().hostLastFrame(), "100.0%"));
        Host.command(dev, "/j_chunkdebug");
        assertEquals("Дебаг чанков: §cВЫКЛ", bar.get(bar.size() - 1));
        Host.tick();
        assertFalse(Minecraft.m_91087_().hostLastFrame().contains("100.0%"));

        ServerPlayer guest = Host.joinOther("Guest", 0);
        // A player joined with level 0 gets command result 0, and no toggle packet is queued for
        // it.
        assertEquals(0, Host.command(guest, "/j_chunkdebug"));
        assertTrue(guest.hostPackets.stream().noneMatch(p -> p instanceof ClientboundToggleDebugPacket));
    }

    @Test
    void aLoadedAterceniteBlockFieldsWithin40UntilItsChunkUnloadsOrTheServerStops() {
        ServerLevel level = dev.m_284548_();
        BlockPos block = new BlockPos(37, 64, 37);
        placeAtercenite(block);
        // The field reaches 40 blocks along x from the block and ends at 41.
        assertTrue(AterceniteManager.isLocationInField(level, block.m_7918_(40, 0, 0)));
        assertFalse(AterceniteManager.isLocationInField(level, block.m_7918_(41, 0, 0)));

        // Block 37,64,37 lies in chunk 2,2 (37 >> 4 = 2), so unloading that chunk removes it from
        // the field.
        level.hostUnloadChunk(2, 2);
        assertFalse(AterceniteManager.isLocationInField(level, block));
        level.hostChunk(2, 2);
        assertTrue(AterceniteManager.isLocationInField(level, block), "the reloaded block registers again");

        // After the stop the field is empty even through the old level reference; the restart
        // registers the saved block again.
        Host.stop();
        assertFalse(AterceniteManager.isLocationInField(level, block));
        level = Host.startServer(world).m_129783_();
        assertTrue(AterceniteManager.isLocationInField(level, block));
    }
}
