/*
 * Applies server-sent packets to client-side state: the handlers copy packet values into
 * capabilities on the local player or a chunk, a block entity's whitelist or the shared
 * ClientEventData.currentEvent field, or spawn particles and a sound. Five of the seven handlers
 * return without effect while the client player or level field they need is null.
 * handleToggleDebug takes no packet and flips the static flag that ChunkDebugRenderer reads on
 * every render pass, so the two classes share that state.
 */
package com.example.junctionmod.client;

import com.example.junctionmod.capability.chunk.ChunkStability;
import com.example.junctionmod.capability.chunk.ClientboundChunkStabilityPacket;
import com.example.junctionmod.client.renderer.ChunkDebugRenderer;
import com.example.junctionmod.event.GlobalEventType;
import com.example.junctionmod.monolith.MonolithBlockEntity;
import com.example.junctionmod.monolith.MonolithSyncPacket;
import com.example.junctionmod.partikls.TeleportEffectPacket;
import com.example.junctionmod.tertserskill.TertserSkill;
import com.example.junctionmod.tertserskill.TertserSkillSyncPacket;
import com.example.junctionmod.vorial.ClientEventData;
import com.example.junctionmod.vorial.EventSyncPacket;
import com.example.junctionmod.vorial.VorialCapability;
import com.example.junctionmod.vorial.VorialSyncPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

public class ClientPayloadHandler {

    public static void handleVorialSync(VorialSyncPacket msg) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        // ifPresent means a missing capability discards the update; both fields are set in one
        // callback so vorial and suppressed change together.
        player.getCapability(VorialCapability.INSTANCE).ifPresent(cap -> {
            cap.setVorial(msg.getVorial());
            cap.setSuppressed(msg.isSuppressed());
        });
    }

    public static void handleTeleportEffect(TeleportEffectPacket pkt) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        Entity entity = mc.f_91073_.m_6815_(pkt.getPlayerId());
        if (entity == null) return;

        double x = entity.m_20185_();
        // Raised by 1.0 so the effect sits above the position the entity reports.
        double y = entity.m_20186_() + 1.0;
        double z = entity.m_20189_();

        // The start flag picks the effect: 50 particles at one point with zero velocity, otherwise
        // a single sound at volume 0.8 and pitch 1.0.
        if (pkt.isStartEffect()) {
            for (int i = 0; i < 50; i++) {
                mc.f_91073_.m_7106_(ParticleTypes.f_123760_, x, y, z, 0, 0, 0);
            }
        } else {
            mc.f_91073_.m_7785_(x, y, z, SoundEvents.f_11852_,
                    SoundSource.PLAYERS, 0.8f, 1.0f, false);
        }
    }

    public static void handleChunkStability(ClientboundChunkStabilityPacket msg) {
        if (Minecraft.m_91087_().f_91073_ != null) {
            // Chunk coordinates from the packet, not block coordinates, index this lookup.
            LevelChunk chunk = Minecraft.m_91087_().f_91073_.m_6325_(msg.getChunkX(), msg.getChunkZ());
            chunk.getCapability(ChunkStability.INSTANCE).ifPresent(cap -> cap.setStability(msg.getStability()));
        }
    }

    public static void handleToggleDebug() {
        // Flipped before the player check, so the toggle still takes effect when no message can be
        // shown.
        ChunkDebugRenderer.ENABLED = !ChunkDebugRenderer.ENABLED;
        if (Minecraft.m_91087_().f_91074_ != null) {
            // The § codes colour the status green when on and red when off.
            String status = ChunkDebugRenderer.ENABLED ? "§aВКЛ" : "§cВЫКЛ";
            Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237113_("Дебаг чанков: " + status), true);
        }
    }

    public static void handleMonolithSync(MonolithSyncPacket msg) {
        if (Minecraft.m_91087_().f_91073_ != null) {
            BlockEntity be = Minecraft.m_91087_().f_91073_.m_7702_(msg.getPos());
            // The pattern match skips the update when the position holds no block entity or one of
            // another type.
            if (be instanceof MonolithBlockEntity monolith) {
                monolith.setClientWhitelist(msg.getWhitelist());
            }
        }
    }

    public static void handleTertserSkillSync(TertserSkillSyncPacket msg) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        player.getCapability(TertserSkill.INSTANCE).ifPresent(cap -> {
            cap.setCurrentLevel(msg.getCurrentLevel());
            cap.setJumpsCount(msg.getJumpsCount());
            cap.setTotalJumpsCount(msg.getTotalJumpsCount());
            cap.setAnomaliesCount(msg.getAnomaliesCount());
            // Only the concrete TertserSkill implementation receives the anchor lists and names;
            // other implementations get just the four counters.
            if (cap instanceof TertserSkill impl) {
                impl.setClientData(msg.getOwnedAnchors(), msg.getKnownAnchors(), msg.getKnownAnchorNames());
            }
        });
    }

    public static void handleEventSync(EventSyncPacket msg) {
        // The ordinal indexes GlobalEventType.values(), so both sides must declare the constants
        // in the same order; an out-of-range ordinal throws ArrayIndexOutOfBoundsException.
        ClientEventData.currentEvent = GlobalEventType.values()[msg.getEventOrdinal()];
    }
}
