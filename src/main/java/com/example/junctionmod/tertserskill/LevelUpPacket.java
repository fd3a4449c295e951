/*
 * Handles a level-up request that carries no data. On the server it reads the sender's skill, and
 * when the jump count reaches the requirement for the current level and the level is below 10, it
 * levels up, shows a message, plays two sounds and sends the updated skill back to that player.
 */
package com.example.junctionmod.tertserskill;

import com.example.junctionmod.vorial.VorialNetwork;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class LevelUpPacket {

    /**
     * There are no fields, so nothing is written and decode just makes a new instance.
     */
    public static void encode(LevelUpPacket msg, FriendlyByteBuf buf) {
    }

    public static LevelUpPacket decode(FriendlyByteBuf buf) {
        return new LevelUpPacket();
    }

    public static void handle(LevelUpPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // With no sending player there is no skill to change, so the work stops here.
            if (player == null) return;

            player.getCapability(TertserSkill.INSTANCE).ifPresent(skill -> {
                int req = TertserSkill.getRequirementForLevel(skill.getCurrentLevel());
                // The requirement is looked up for the current level before levelling. At level 10
                // nothing happens whatever the jump count, and if the check fails no message or
                // sync is sent.
                if (skill.getJumpsCount() >= req && skill.getCurrentLevel() < 10) {
                    skill.manualLevelUp();

                    // getCurrentLevel is read after manualLevelUp, so the message shows the new
                    // level.
                    player.m_5661_(Component.m_237113_("§6✦ ВЫ ВОЗВЫСИЛИСЬ ДО УРОВНЯ " + skill.getCurrentLevel() + " ✦"), true);

                    player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12496_, SoundSource.PLAYERS, 1.0f, 1.0f);
                    player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 1.0f, 1.0f);

                    // The sync goes only to this player, so their client sees the new level.
                    VorialNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                            TertserSkillSyncPacket.of(skill));
                }
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
