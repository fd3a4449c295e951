/*
 * Sets up the mod's single network channel and registers each packet type on it with its encoder,
 * decoder, handler and allowed direction. The list mixes server-to-client sync packets with
 * client-to-server requests. register() must run before any packet is sent. Message ids come from
 * a counter, so the order of the calls fixes the id each type gets on both sides.
 */
package com.example.junctionmod.vorial;

import com.example.junctionmod.anchor.AnchorActionPacket;
import com.example.junctionmod.anchor.AnchorRenamePacket;
import com.example.junctionmod.capability.chunk.ClientboundChunkStabilityPacket;
import com.example.junctionmod.capability.chunk.ClientboundToggleDebugPacket;
import com.example.junctionmod.gui_vorial.StitchRequestPacket;
import com.example.junctionmod.gui_vorial.TeleportRequestPacket;
import com.example.junctionmod.monolith.MonolithActionPacket;
import com.example.junctionmod.monolith.MonolithSyncPacket;
import com.example.junctionmod.partikls.TeleportEffectPacket;
import com.example.junctionmod.tertserskill.LevelUpPacket;
import com.example.junctionmod.tertserskill.TertserSkillSyncPacket;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class VorialNetwork {
    /**
     * Each side advertises this string and accepts a peer only if the peer's string equals it.
     * Changing it therefore blocks connections between builds that carry different strings.
     */
    private static final String PROTOCOL_VERSION = "1";
    /**
     * One channel, junctionmod:main, carries every packet registered below.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("junctionmod", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    /**
     * Next discriminator; each registration takes the current value and then increments it, so ids
     * run 0..12 for the thirteen types below.
     */
    private static int id = 0;

    /**
     * Client and server must register the same types in the same order, because each type is
     * matched to its id by position. Inserting a type mid-list shifts every later id. A second
     * call would continue from id 13 and register each class again.
     */
    public static void register() {
        // VorialSyncPacket gets id 0. The Optional direction limits each type to one way; e.g. a
        // PLAY_TO_CLIENT packet is only accepted when it arrives from the server.
        CHANNEL.registerMessage(id++, VorialSyncPacket.class, VorialSyncPacket::encode, VorialSyncPacket::decode, VorialSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, TeleportRequestPacket.class, TeleportRequestPacket::encode, TeleportRequestPacket::decode, TeleportRequestPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, TeleportEffectPacket.class, TeleportEffectPacket::encode, TeleportEffectPacket::decode, TeleportEffectPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, TertserSkillSyncPacket.class, TertserSkillSyncPacket::encode, TertserSkillSyncPacket::decode, TertserSkillSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, ClientboundChunkStabilityPacket.class, ClientboundChunkStabilityPacket::encode, ClientboundChunkStabilityPacket::decode, ClientboundChunkStabilityPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, ClientboundToggleDebugPacket.class, ClientboundToggleDebugPacket::encode, ClientboundToggleDebugPacket::decode, ClientboundToggleDebugPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, StitchRequestPacket.class, StitchRequestPacket::encode, StitchRequestPacket::decode, StitchRequestPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, LevelUpPacket.class, LevelUpPacket::encode, LevelUpPacket::decode, LevelUpPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, AnchorActionPacket.class, AnchorActionPacket::encode, AnchorActionPacket::decode, AnchorActionPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, AnchorRenamePacket.class, AnchorRenamePacket::encode, AnchorRenamePacket::decode, AnchorRenamePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, MonolithActionPacket.class, MonolithActionPacket::encode, MonolithActionPacket::decode, MonolithActionPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, MonolithSyncPacket.class, MonolithSyncPacket::encode, MonolithSyncPacket::decode, MonolithSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // EventSyncPacket is registered last and gets id 12.
        CHANNEL.registerMessage(id++, EventSyncPacket.class, EventSyncPacket::encode, EventSyncPacket::decode, EventSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
}
