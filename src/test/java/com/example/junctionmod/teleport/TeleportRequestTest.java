/*
 * Calls the teleport request handler directly for a second player and checks what each request
 * leaves behind: titles and action-bar messages, vorial taken, jump count, the player's level and
 * position, health, chunk stability and packets sent to the player. Anchor placement, the ANCHOR
 * position and the vorial and skill readers come through the static import from the world select
 * screen test. Refused requests are checked to take no vorial and count no jump. The cascade
 * effect is used where a test needs a jump with no anomaly roll.
 */
package com.example.junctionmod.teleport;

import static com.example.junctionmod.teleport.WorldSelectScreenTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.junctionmod.HostFixture;
import com.example.junctionmod.ModRegistry;
import com.example.junctionmod.anchor.SpatialAnchorBlockEntity;
import com.example.junctionmod.capability.chunk.ChunkStability;
import com.example.junctionmod.capability.chunk.IChunkStability;
import com.example.junctionmod.effect.ModMobEffects;
import com.example.junctionmod.event.GlobalEventManager;
import com.example.junctionmod.event.GlobalEventType;
import com.example.junctionmod.gui_vorial.TeleportRequestPacket;
import com.example.junctionmod.partikls.TeleportEffectPacket;
import com.example.junctionmod.tertserskill.TertserSkillSyncPacket;
import com.example.junctionmod.vorial.VorialSyncPacket;
import com.example.junctionmod.world.IntersticeHandler;
import host.Host;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J13: the server's handling of TeleportRequestPacket, sent by a remote player whose packets are kept. */
class TeleportRequestTest extends HostFixture {
    /**
     * Joined fresh before each test as a non-op; one test replaces it with another player.
     */
    ServerPlayer walker;
    ServerLevel overworld, nether;

    @BeforeEach
    void join() {
        walker = Host.joinOther("Walker", 0);
        overworld = Host.server.m_129880_(Level.f_46428_);
        nether = Host.server.m_129880_(Level.f_46429_);
    }

    /**
     * Builds a server-bound context for the walker and runs the handler at once, so its effects
     * can be asserted on the next line; a null anchor asks for a world jump instead of an anchor
     * jump.
     */
    void request(String dimension, BlockPos anchor) {
        NetworkEvent.Context ctx = new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, walker);
        TeleportRequestPacket.handle(new TeleportRequestPacket(dimension, anchor), () -> ctx);
    }

    /**
     * 6000 ticks at amplifier 0, long enough to outlast any test.
     */
    void effect(MobEffect effect) { walker.m_7292_(new MobEffectInstance(effect, 6000, 0)); }

    float stability(ServerLevel level, BlockPos pos) {
        // -1 marks a chunk without the stability capability.
        return level.m_46745_(pos).getCapability(ChunkStability.INSTANCE).map(IChunkStability::getStability).orElse(-1f);
    }

    <T> List<T> packets(Class<T> type) {
        // Only packets of the given type, in the order they were sent.
        return walker.hostPackets.stream().filter(type::isInstance).map(type::cast).toList();
    }

    /**
     * Throws on an empty list.
     */
    static <T> T last(List<T> list) { return list.get(list.size() - 1); }

    /** Walker owns an anchor at ANCHOR in the given level and stands at spawn in the overworld again. */
    SpatialAnchorBlockEntity anchorIn(ServerLevel level) {
        // The anchor is placed while the walker stands in the target level, then the walker is
        // moved back, so requests start from the overworld spawn.
        walker.m_8999_(level, 0.5, 64, 0.5, 0, 0);
        SpatialAnchorBlockEntity anchor = placeAnchor(walker, ANCHOR);
        walker.m_8999_(overworld, 0.5, 64, 0.5, 0, 0);
        return anchor;
    }

    @Test
    void refusalsComeInTheirOrderAndTakeNothing() {
        anchorIn(overworld);
        effect(ModMobEffects.FRACTURED_SPARK.get());
        // Each request below hits exactly one refusal, in the handler's order: atercenite near the
        // anchor, then the spark, then the vorial cost of each kind of jump, then the frozen
        // world, then the cost of leaving it.
        overworld.m_7731_(new BlockPos(3, 64, 3), ModRegistry.ATERCENITE_BLOCK.get().m_49966_(), 3);
        request("minecraft:overworld", ANCHOR);
        // With the block broken, the spark is the next refusal, reported as a title and on the
        // action bar.
        Host.breakBlock(walker, new BlockPos(3, 64, 3));
        request("minecraft:overworld", ANCHOR);
        assertTrue(walker.hostActionBar.contains("§cВы слишком слабы, чтобы фокусироваться на Якорях."));
        // 199 is one short of a world jump's 200.
        Host.consoleCommand("/setvorial 199 Walker");
        request("minecraft:the_nether", null); // the spark holds back anchor jumps only
        walker.m_21195_(ModMobEffects.FRACTURED_SPARK.get());
        // 249 is one short of an anchor jump's 250.
        Host.consoleCommand("/setvorial 249 Walker");
        request("minecraft:overworld", ANCHOR);
        // The walker moves to Helheim and the frost starts there, so a request to enter Helheim is
        // refused as closed.
        walker.m_8999_(Host.server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("junctionworlds:helheim"))), 0.5, 64, 0.5, 0, 0);
        GlobalEventManager.get(overworld).startEvent(overworld, GlobalEventType.GREAT_FROST, 10);
        request("junctionworlds:helheim", null);
        Host.consoleCommand("/setvorial 299 Walker");
        request("minecraft:overworld", null); // leaving Helheim in the frost costs 300
        assertEquals(List.of("§c⚠ БЛОКИРОВКА АТЕРЦЕНИТОМ", "§c⚡ ИСКРА РАСКОЛОТА", "§c⚡ НУЖНО 200 VORIAL",
                "§c⚡ НУЖНО 250 VORIAL", "§b❄ МИР ЗАМЕРЗ (ВХОД ЗАКРЫТ)", "§c⚡ НУЖНО 300 VORIAL"), walker.hostTitles);
        // No refusal took vorial from the last value set, and none counted a jump.
        assertEquals(299, vorial(walker));
        assertEquals(0, skill(walker).getTotalJumpsCount());
    }

    @Test
    void anAnchorJumpNeedsALiveActiveKnownAnchorOpenToThePlayer() {
        SpatialAnchorBlockEntity anchor = anchorIn(overworld);
        // A second player, who doesn't own the anchor, becomes the walker, and request uses this
        // field.
        walker = Host.joinOther("Guest", 0); // not the owner
        Host.consoleCommand("/setvorial 1000 Guest");
        request("minecraft:overworld", ANCHOR); // not attuned yet
        // Using the anchor attunes Guest; vorial is set back to 1000 afterwards.
        Host.useBlock(walker, ANCHOR, InteractionHand.MAIN_HAND);
        Host.consoleCommand("/setvorial 1000 Guest");
        // Each request from here fails one check: an unknown world, a level with no anchor at
        // ANCHOR, an inactive anchor, then a ban on Guest.
        request("aether:the_aether", ANCHOR);
        request("minecraft:the_nether", ANCHOR);
        anchor.setActive(false);
        request("minecraft:overworld", ANCHOR);
        anchor.setActive(true);
        anchor.toggleBan(walker.m_20148_());
        request("minecraft:overworld", ANCHOR);
        assertEquals(List.of("§c❌ СИГНАЛ ПОТЕРЯН", "§c❌ СИГНАЛ ПОТЕРЯН", "§c❌ СИГНАЛ ПОТЕРЯН", "§c⚠ ЯКОРЬ ОТКЛЮЧЕН", "§c⛔ ДОСТУП ЗАПРЕЩЕН"), walker.hostTitles);
        assertEquals(1000, vorial(walker));
        assertEquals(0, skill(walker).getTotalJumpsCount());
    }

    @Test
    void aWorldJumpUnderCascadeLandsOnASafeSpot() {
        effect(ModMobEffects.VORIAL_CASCADE.get()); // anomaly chance 0, the jump costs health instead of vorial
        // Stability is read at the walker's start so the drop of exactly 1 can be checked after
        // the jump.
        float origin = stability(overworld, walker.m_20183_());
        request("minecraft:the_nether", null);
        assertSame(nether, walker.m_9236_());
        // The landing spot is at y 64 with air at the feet and a solid block below.
        BlockPos at = walker.m_20183_();
        assertEquals(64, at.m_123342_());
        assertTrue(nether.m_46859_(at) && !nether.m_46859_(at.m_7495_()));
        assertEquals(List.of("§c§lУДАР РЕАЛЬНОСТИ", "§a🌌 ПЕРЕХОД УСПЕШЕН"), walker.hostTitles);
        // Health falls from 20 to 17, so the cascade jump cost 3 health; the origin chunk loses 1
        // stability and the landing chunk ends at 99.
        assertEquals(17.0f, walker.m_21223_());
        assertEquals(origin - 1, stability(overworld, new BlockPos(0, 64, 0)));
        assertEquals(99f, stability(nether, at));
        // One effect packet marks the start and one the end of the jump, in that order.
        assertEquals(List.of(true, false), packets(TeleportEffectPacket.class).stream().map(TeleportEffectPacket::isStartEffect).toList());
        assertEquals(1, last(packets(TertserSkillSyncPacket.class)).getTotalJumpsCount());
        // The SKILL_TRAVEL tag is on only while the travel runs and is gone afterwards.
        assertFalse(walker.m_19880_().contains("SKILL_TRAVEL"));
    }

    @Test
    void aPaidWorldJumpTakesTheCostWhateverTheAnomalyRollGives() {
        // 200 is exactly the world jump cost, leaving 0 whatever the anomaly roll then does.
        Host.consoleCommand("/setvorial 200 Walker");
        request("minecraft:the_nether", null);
        assertEquals(0, vorial(walker));
        assertEquals(0, last(packets(VorialSyncPacket.class)).getVorial());
        assertEquals(1, last(packets(TertserSkillSyncPacket.class)).getTotalJumpsCount());
        // The outcome is random, so each possible final title is matched to the level it implies;
        // for a critical failure the title ends with the landing level's path upper-cased with
        // spaces for underscores, so the_nether would read THE NETHER.
        String title = walker.hostTitles.isEmpty() ? "" : last(walker.hostTitles);
        ResourceKey<Level> at = walker.m_9236_().m_46472_();
        if (title.equals("§a🌌 ПЕРЕХОД УСПЕШЕН")) assertEquals(Level.f_46429_, at);
        else if (title.equals("§e⚠ СРЫВ ПЕРЕМЕЩЕНИЯ")) assertTrue(walker.m_21023_(MobEffects.f_19597_) && at == Level.f_46428_);
        else if (title.startsWith("§e🌀 КРИТИЧЕСКИЙ СБОЙ: "))
            assertEquals(at.m_135782_().m_135815_().replace("_", " ").toUpperCase(), title.substring(title.indexOf(": ") + 2));
        else if (title.equals("§4§lМЕЖМИРЬЕ")) assertTrue(at == IntersticeHandler.INTERSTICE_KEY && walker.m_20186_() == 300);
        else assertTrue(title.isEmpty() && at == Level.f_46428_); // the rolled world is not loaded here
    }

    @Test
    void anAnchorJumpUnderCascadeLandsOnTheAnchor() {
        anchorIn(nether);
        effect(ModMobEffects.VORIAL_CASCADE.get());
        request("minecraft:the_nether", ANCHOR);
        assertSame(nether, walker.m_9236_());
        // The walker lands centred on top of the anchor: x and z plus 0.5, y plus 1.
        assertEquals(ANCHOR.m_123341_() + 0.5, walker.m_20185_());
        assertEquals(ANCHOR.m_123342_() + 1, walker.m_20186_());
        assertEquals(ANCHOR.m_123343_() + 0.5, walker.m_20189_());
        assertEquals(List.of("§c§lУДАР РЕАЛЬНОСТИ", "§a🌌 ПЕРЕХОД УСПЕШЕН"), walker.hostTitles);
    }

    @Test
    void aNormalJumpFailsOnAMissingWorldASuppressedTargetOrACancelledTravel() {
        anchorIn(nether);
        effect(ModMobEffects.VORIAL_CASCADE.get());
        float origin = stability(overworld, walker.m_20183_());
        // Three requests fail in different ways: a world that isn't loaded, a nether anchor with
        // atercenite five blocks from it, and a travel cancelled by a listener.
        request("aether:the_aether", null);
        nether.m_7731_(ANCHOR.m_7918_(5, 0, 0), ModRegistry.ATERCENITE_BLOCK.get().m_49966_(), 3);
        request("minecraft:the_nether", ANCHOR);
        // The listener checks that SKILL_TRAVEL is set while the travel event fires, then cancels
        // the travel.
        Consumer<EntityTravelToDimensionEvent> gate = e -> {
            assertTrue(e.getEntity().m_19880_().contains("SKILL_TRAVEL"));
            e.setCanceled(true);
        };
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, EntityTravelToDimensionEvent.class, gate);
        try {
            request("junctionworlds:amenti", null);
        } finally {
            // Removed in finally so the cancelling listener can't reach later tests through the
            // shared event bus.
            MinecraftForge.EVENT_BUS.unregister(gate);
        }
        assertEquals(List.of("§c❌ МИР НЕ НАЙДЕН", "§c⚠ ЦЕЛЬ ПОДАВЛЕНА", "§c⛔ ПЕРЕХОД ЗАБЛОКИРОВАН"), walker.hostTitles);
        assertEquals("§cВсе точки назначения перекрыты Атерценитом.", last(walker.hostActionBar));
        assertSame(overworld, walker.m_9236_());
        // Under cascade a completed jump costs health, so 20 shows none of the failures charged
        // it, and the origin chunk's stability stays as it was.
        assertEquals(20.0f, walker.m_21223_());
        assertFalse(walker.m_19880_().contains("SKILL_TRAVEL"));
        assertEquals(0, skill(walker).getTotalJumpsCount(), "no jump counted without a jump");
        assertEquals(origin, stability(overworld, walker.m_20183_()));
    }
}
