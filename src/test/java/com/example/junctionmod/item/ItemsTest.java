/*
 * Tests the mod's usable items on the dev player: crystallized vorial, eaten or melting while
 * carried; the rift heart, eaten for a cascade; and the ritual blade, turning chunk stability into
 * vorial at skill level 4. It also covers the shattered anchor, sending the player to the
 * overworld spawn at a health cost, and the soul injector, curing fractured spark. Helpers fill
 * the main hand and read the last action-bar message, the vorial and skill capabilities, the
 * stability of the chunk under the player, and tooltip lines. Many checks compare the server value
 * with the client player's copy.
 */
package com.example.junctionmod.item;

import static org.junit.jupiter.api.Assertions.*;

import com.example.junctionmod.HostFixture;
import com.example.junctionmod.ModRegistry;
import com.example.junctionmod.capability.chunk.ChunkStability;
import com.example.junctionmod.capability.chunk.IChunkStability;
import com.example.junctionmod.effect.ModMobEffects;
import com.example.junctionmod.tertserskill.TertserSkill;
import com.example.junctionmod.vorial.VorialCapability;
import com.example.junctionmod.world.ModDimensions;
import host.Host;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class ItemsTest extends HostFixture {
    /**
     * resolve().orElseThrow() throws NoSuchElementException at once if the player lacks the
     * capability.
     */
    private static VorialCapability vorial(Player p) {
        return p.getCapability(VorialCapability.INSTANCE).resolve().orElseThrow();
    }

    /**
     * Reads the chunk at the player's current position, so it follows the player after a move.
     */
    private IChunkStability stability() {
        return dev.m_9236_().m_46745_(dev.m_20183_()).getCapability(ChunkStability.INSTANCE).resolve().orElseThrow();
    }

    /**
     * Rift hearts come in twos so one is left to count after eating; any other item comes singly.
     */
    private ItemStack hold(Item item) {
        ItemStack stack = new ItemStack(item, item == ModRegistry.RIFT_HEART.get() ? 2 : 1);
        dev.m_21008_(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    private String bar() {
        return dev.hostActionBar.get(dev.hostActionBar.size() - 1);
    }

    private MobEffectInstance effect(MobEffect e) {
        return dev.hostEffect(e);
    }

    /**
     * Builds the tooltip with a null level argument and returns each line as a plain string.
     */
    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, null, lines, TooltipFlag.hostNormal);
        return lines.stream().map(Component::getString).toList();
    }

    /**
     * Sets the TertserSkill level that the ritual blade checks against 4.
     */
    private void skillLevel(int level) {
        dev.getCapability(TertserSkill.INSTANCE).resolve().orElseThrow().setCurrentLevel(level);
    }

    @Test
    void crystalUseGivesFiftyVorialClampedToTheMaxSyncedAndIsUsedUp() {
        vorial(dev).setVorial(100);
        hold(ModRegistry.CRYSTALLIZED_VORIAL_ITEM.get());
        dev.hostUseItem(InteractionHand.MAIN_HAND);
        // 100 plus 50 gives 150, under the cap.
        assertEquals(150, vorial(dev).getVorial());
        assertEquals(150, vorial(Minecraft.m_91087_().f_91074_).getVorial());
        assertEquals("§bВы поглотили кристалл (+50 Вориаль)", bar());
        // The single crystal is used up.
        assertTrue(dev.m_21205_().m_41619_());

        vorial(dev).setVorial(180);
        hold(ModRegistry.CRYSTALLIZED_VORIAL_ITEM.get());
        dev.hostUseItem(InteractionHand.MAIN_HAND);
        // 180 plus 50 would be 230, so vorial is clamped to 200.
        assertEquals(200, vorial(dev).getVorial());
    }

    @Test
    void crystalCarriedCountsUpShowsTheTimeLeftAndMeltsAt6000() {
        ItemStack crystal = new ItemStack(ModRegistry.CRYSTALLIZED_VORIAL_ITEM.get());
        // In inventory slot 5 the crystal ticks along with the player.
        dev.m_150109_().m_6836_(5, crystal);
        assertEquals(List.of("§bХолодный на ощупь..."), tooltip(crystal));
        Host.tick();
        assertEquals(1, crystal.m_41783_().m_128451_("MeltTimer"));
        // With no MeltTimer the tooltip has only the cold line; after one tick MeltTimer is 1, and
        // 5999 ticks left floor to 299 seconds, shown as 04:59.
        assertEquals(List.of("§bДо таяния: 04:59"), tooltip(crystal));

        // Setting 5998 puts the crystal two ticks from melting.
        crystal.m_41783_().m_128405_("MeltTimer", 5998);
        vorial(dev).setVorial(10);
        Host.tick();
        // At 5999 it has not melted, and vorial is still 10.
        assertEquals(5999, crystal.m_41783_().m_128451_("MeltTimer"));
        assertEquals(10, vorial(dev).getVorial());
        Host.tick();
        // At 6000 slot 5 is empty and the melt adds 50 vorial, 10 to 60.
        assertTrue(dev.m_150109_().hostGetItem(5).m_41619_());
        assertEquals("§bКристалл растаял в ваших руках...", bar());
        assertEquals(60, vorial(dev).getVorial());
        assertEquals(60, vorial(Minecraft.m_91087_().f_91074_).getVorial());
    }

    @Test
    void riftHeartIsEatenOnAFullStomachAndGivesCascadeFor600Ticks() {
        // Food is full at 20, so the heart must be edible when not hungry.
        assertEquals(20, dev.m_36324_().m_38702_());
        ItemStack hearts = hold(ModRegistry.RIFT_HEART.get());
        dev.hostUseItem(InteractionHand.MAIN_HAND);
        // The cascade arrives only on the 16th tick, when eating finishes.
        Host.tick(15);
        assertNull(effect(ModMobEffects.VORIAL_CASCADE.get()));
        Host.tick();
        assertEquals(600, effect(ModMobEffects.VORIAL_CASCADE.get()).hostDuration());
        // One of the two hearts is used.
        assertEquals(1, hearts.m_41613_());
    }

    @Test
    void ritualBladeBelowLevelFourIsRefused() {
        skillLevel(3);
        hold(ModRegistry.RITUAL_BLADE.get());
        // Level 3 gets FAIL with a message, and no use starts.
        assertEquals(InteractionResult.FAIL, dev.hostUseItem(InteractionHand.MAIN_HAND).hostResult());
        assertEquals("§cВам не хватает контроля для этого ритуала (Нужен уровень 4).", bar());
        assertFalse(dev.hostIsUsingItem());
    }

    @Test
    void ritualBladeHeld60TicksTurnsStabilityIntoVorial() {
        skillLevel(4);
        stability().setStability(80);
        vorial(dev).setVorial(0);
        ItemStack blade = hold(ModRegistry.RITUAL_BLADE.get());
        dev.hostUseItem(InteractionHand.MAIN_HAND);
        Host.tick(59);
        assertEquals(1, vorial(dev).getVorial()); // one regeneration step of VorialTick falls in any 60 ticks
        Host.tick();
        // stability 80 gives 15% of the level-4 max 400
        assertEquals("§5Поглощено: +60 Вориаль", bar());
        // The 60 absorbed plus the 1 regenerated makes 61 on server and client.
        assertEquals(61, vorial(dev).getVorial());
        assertEquals(61, vorial(Minecraft.m_91087_().f_91074_).getVorial());
        // Stability drops by one, 80 to 79.
        assertEquals(79, stability().getStability(), 0.01);
        assertEquals(1, blade.hostDamage());
        // The blade takes 1 damage, and 39 ticks of cooldown remain on its item.
        assertEquals(39, dev.m_36335_().hostRemaining(blade.m_41720_()));
        // During the cooldown a use returns PASS and starts nothing.
        assertEquals(InteractionResult.PASS, dev.hostUseItem(InteractionHand.MAIN_HAND).hostResult());
        assertFalse(dev.hostIsUsingItem());
    }

    @Test
    void ritualBladeInTheAbyssOnDrainedGroundGivesTwoPlusFivePercent() {
        ServerLevel abyss = Host.server.m_129880_(ModDimensions.NOON);
        dev.m_8999_(abyss, 0.5, 80, 0.5, 0, 0);
        skillLevel(4);
        // Stability 5 is low enough to give the drained warning before the result.
        stability().setStability(5);
        vorial(dev).setVorial(0);
        hold(ModRegistry.RITUAL_BLADE.get());
        dev.hostUseItem(InteractionHand.MAIN_HAND);
        Host.tick(60);
        assertTrue(dev.hostActionBar.contains("§cРеальность слишком истощена..."));
        // Two plus five percent is 7% of 400, which is 28, while stability drops by one to 4.
        assertEquals("§5Поглощено: +28 Вориаль", bar());
        assertEquals(4, stability().getStability(), 0.01);
    }

    @Test
    void ritualBladeReleasedEarlyGivesNothing() {
        skillLevel(4);
        Host.tick();
        vorial(dev).setVorial(0);
        ItemStack blade = hold(ModRegistry.RITUAL_BLADE.get());
        dev.hostUseItem(InteractionHand.MAIN_HAND);
        Host.tick(30);
        // Releasing after 30 of the 60 ticks gives no vorial, keeps stability at 100, and leaves
        // the blade undamaged, with no cooldown and no message.
        dev.hostReleaseUsing();
        Host.tick(29);
        assertFalse(dev.hostIsUsingItem());
        assertEquals(0, vorial(dev).getVorial());
        assertEquals(100, stability().getStability());
        assertEquals(0, blade.hostDamage());
        assertEquals(0, dev.m_36335_().hostRemaining(blade.m_41720_()));
        assertTrue(dev.hostActionBar.isEmpty());
    }

    @Test
    void shatteredAnchorCostsNinetyPercentHealthAndSendsToTheOverworldSpawn() {
        // Starts in the nether at 40,70,40, so the anchor must move the player across dimensions.
        dev.m_8999_(Host.server.m_129880_(Level.f_46429_), 40, 70, 40, 0, 0);
        hold(ModRegistry.SHATTERED_ANCHOR.get());
        dev.hostUseItem(InteractionHand.MAIN_HAND);
        // 90% of 20 health is taken, leaving 2.
        assertEquals(2.0f, dev.m_21223_(), 0.001);
        // One effect is applied at amplifier 4 for 6000 ticks, and a second effect must be
        // present.
        assertEquals(4, effect(MobEffects.f_19613_).hostAmplifier());
        assertEquals(6000, effect(MobEffects.f_19613_).hostDuration());
        assertNotNull(effect(MobEffects.f_19610_));
        assertSame(Level.f_46428_, dev.m_9236_().m_46472_());
        // spawn (0, 64, 0); the overworld's top is y 64, the move goes one above it
        assertEquals(List.of(0.5, 65.0, 0.5), List.of(dev.m_20185_(), dev.m_20186_(), dev.m_20189_()));
        assertEquals("§c§lВЫ РАЗБИЛИ ЯКОРЬ... ЦЕПИ РЕАЛЬНОСТИ РАЗОРВАНЫ.", bar());
        assertTrue(dev.m_21205_().m_41619_());
    }

    @Test
    void shatteredAnchorLeavesAHurtPlayerAlive() {
        // From 10 health, 90% leaves 1, so the cost scales with current health and does not kill.
        dev.m_21153_(10.0f);
        hold(ModRegistry.SHATTERED_ANCHOR.get());
        dev.hostUseItem(InteractionHand.MAIN_HAND);
        assertEquals(1.0f, dev.m_21223_(), 0.001);
        assertSame(Level.f_46428_, dev.m_9236_().m_46472_());
    }

    @Test
    void soulInjectorHeld32TicksStabilisesTheSparkOrOnlyNauseates() {
        // The spark lasts 1000 ticks, far beyond the 32-tick use.
        dev.m_7292_(new MobEffectInstance(ModMobEffects.FRACTURED_SPARK.get(), 1000, 0));
        hold(ModRegistry.SOUL_INJECTOR.get());
        dev.hostUseItem(InteractionHand.MAIN_HAND);
        // At 31 ticks the spark remains; the 32nd tick completes the injection.
        Host.tick(31);
        assertNotNull(effect(ModMobEffects.FRACTURED_SPARK.get()));
        Host.tick();
        assertNull(effect(ModMobEffects.FRACTURED_SPARK.get()));
        // Success gives amplifier 1 for 600 ticks and a message, and the injector is used up.
        assertEquals(1, effect(MobEffects.f_19604_).hostAmplifier());
        assertEquals(600, effect(MobEffects.f_19604_).hostDuration());
        assertEquals("§aИскра стабилизирована... но мир плывет...", bar());
        assertTrue(dev.m_21205_().m_41619_());

        dev.m_21195_(MobEffects.f_19604_);
        dev.hostActionBar.clear();
        hold(ModRegistry.SOUL_INJECTOR.get());
        dev.hostUseItem(InteractionHand.MAIN_HAND);
        Host.tick(32);
        // Without a spark the injector still completes at 32 ticks but gives only amplifier 0 for
        // 200 ticks and no message.
        assertEquals(0, effect(MobEffects.f_19604_).hostAmplifier());
        assertEquals(200, effect(MobEffects.f_19604_).hostDuration());
        assertTrue(dev.hostActionBar.isEmpty());
        assertTrue(dev.m_21205_().m_41619_());
    }
}
