/*
 * Wires VorialCapability and TertserSkill into the player lifecycle on the Forge game bus. It
 * attaches both to each Player, copies both across clones, and pushes their state to the client on
 * login, respawn and dimension change. A per-tick server handler sends a vorial packet only when
 * needsSync reports a change, and the explicit sends call markSynced so that handler does not
 * repeat them. Respawn also applies a 24000-tick FRACTURED_SPARK effect, which lowers the limit
 * computed by getMaxVorial.
 */
package com.example.junctionmod.vorial;

import com.example.junctionmod.anchor.AnchorManager;
import com.example.junctionmod.effect.ModMobEffects;
import com.example.junctionmod.tertserskill.TertserSkill;
import com.example.junctionmod.tertserskill.TertserSkillProvider;
import com.example.junctionmod.tertserskill.TertserSkillSyncPacket;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "junctionmod")
public class VorialEvents {

    // Шина мода: подключается в junctionmod, а не через этот подписчик игровой шины
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        // Every VorialCapability.INSTANCE lookup in these files depends on this assignment; before
        // it runs, the field holds null.
        VorialCapability.INSTANCE = CapabilityManager.get(
                new CapabilityToken<VorialCapability>() {}
        );
        event.register(VorialCapability.class);
    }

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Both capabilities are attached to every player entity on either side, since no side
        // check is made here.
        if (event.getObject() instanceof Player) {
            ResourceLocation rl = ResourceLocation.m_135820_("junctionmod:vorial_cap");
            // Falls back to building the same namespace and path directly when the parsed location
            // is null.
            if (rl == null) {
                rl = ResourceLocation.fromNamespaceAndPath("junctionmod", "vorial_cap");
            }

            event.addCapability(rl, new VorialProvider());
            event.addCapability(new ResourceLocation("junctionmod", "tertser_skill"), new TertserSkillProvider());
        }
    }

    // =====================================
    // СИНХРОНИЗАЦИЯ ИГРОКА ПРИ ВХОДЕ
    // =====================================
    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            AnchorManager.returnLostSlots(serverPlayer);
            syncToClient(serverPlayer);
        }
    }

    // =====================================
    // АВТОМАТИЧЕСКАЯ СИНХРОНИЗАЦИЯ
    // =====================================
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the server side continues, so each player is checked once per
        // server tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.side.isClient()) return;

        if (event.player instanceof ServerPlayer serverPlayer) {
            serverPlayer.getCapability(VorialCapability.INSTANCE).ifPresent(cap -> {
                if (cap.needsSync()) {
                    VorialNetwork.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> serverPlayer),
                            new VorialSyncPacket(cap.getVorial(), cap.isSuppressed())
                    );
                    // Recording the sent values here keeps needsSync false until the amount or the
                    // flag changes again.
                    cap.markSynced();
                }
            });
        }
    }

    // Копирование вориаля при клонировании игрока (смерть и т.п.)
    @SubscribeEvent
    public static void onPlayerCloned(PlayerEvent.Clone event) {
        // Временно оживляем Capability старого игрока
        event.getOriginal().reviveCaps();

        // Copied while the old capabilities are revived. copyFrom skips the last-synced fields, so
        // the new player's state is sent on its first server tick.
        event.getOriginal().getCapability(VorialCapability.INSTANCE).ifPresent(oldCap -> {
            event.getEntity().getCapability(VorialCapability.INSTANCE).ifPresent(newCap -> {
                newCap.copyFrom(oldCap);
            });
        });
        event.getOriginal().getCapability(TertserSkill.INSTANCE).ifPresent(oldSkill ->
                event.getEntity().getCapability(TertserSkill.INSTANCE).ifPresent(newSkill -> newSkill.copyFrom(oldSkill)));

        // Invalidated again after both copies, undoing the reviveCaps above.
        event.getOriginal().invalidateCaps();
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // In this code the effect does not touch the stored amount. It cuts getMaxVorial by 30%,
        // for example 200 to 140, and that only clamps the amount on the next addVorial.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            // Выдаем эффект Треснувшей искры на 20 минут (24000 тиков)
            // 0 уровень = 1 эффект. Частиц нет, иконка сверху есть.
            serverPlayer.m_7292_(new MobEffectInstance(ModMobEffects.FRACTURED_SPARK.get(), 24000, 0, false, false, true));

            serverPlayer.m_5661_(Component.m_237113_("§cВаша искра треснула под тяжестью смерти..."), false);

            syncToClient(serverPlayer);
        }
    }

    // Обновляем HUD сразу при смене измерения
    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Sends even when nothing changed, unlike the tick handler, which skips an unchanged
        // state.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            syncToClient(serverPlayer);
        }
    }

    // Игрок на клиенте (вход, возрождение, смена измерения) сразу получает Вориаль и скилл
    private static void syncToClient(ServerPlayer serverPlayer) {
        serverPlayer.getCapability(VorialCapability.INSTANCE).ifPresent(cap -> {
            VorialNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> serverPlayer),
                    new VorialSyncPacket(cap.getVorial(), cap.isSuppressed())
            );
            // Records the state as sent, so the next tick does not send it again.
            cap.markSynced();
        });
        // The skill packet has no change tracking here and is sent on every call.
        serverPlayer.getCapability(TertserSkill.INSTANCE).ifPresent(skill -> VorialNetwork.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> serverPlayer), TertserSkillSyncPacket.of(skill)));
    }
}
