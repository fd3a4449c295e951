/*
 * Runs an anchor block that costs Vorial to place, counts against a per-player anchor limit, and
 * lets other players attune to it. On placement the server checks spacing through AnchorManager,
 * then the owner's limit and Vorial balance. It then either registers the anchor, stamps the owner
 * on its SpatialAnchorBlockEntity and syncs Vorial and skill data to the client, or clears the
 * block and hands the item back. On removal the owner's count and known-anchor entry are rolled
 * back and AnchorManager drops the position. Using the block opens the owner's menu, or for other
 * players runs the active, ban and known checks before charging 50 Vorial.
 */
package com.example.junctionmod.anchor;

import com.example.junctionmod.tertserskill.ITertserSkill;
import com.example.junctionmod.tertserskill.TertserSkill;
import com.example.junctionmod.tertserskill.TertserSkillSyncPacket;
import com.example.junctionmod.vorial.VorialCapability;
import com.example.junctionmod.vorial.VorialNetwork;
import com.example.junctionmod.vorial.VorialSyncPacket;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Anchor block. Placing it costs Vorial and uses one of the owner's anchor slots. Removing it
 * returns the slot to the owner, to an offline one at the next login. Other players pay to attune
 * to it.
 */
public class SpatialAnchorBlock extends BaseEntityBlock {

    /**
     * Capability handle for the player's ITertserSkill data, resolved through a CapabilityToken;
     * the place, remove and use handlers all read anchor limits, counts and known anchors through
     * it.
     */
    private static final Capability<ITertserSkill> SKILL_CAP = CapabilityManager.get(new CapabilityToken<>() { });

    public SpatialAnchorBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283821_)
                .m_60978_(5.0F) // Твердость
                .m_60955_());
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placed anchor gets its own SpatialAnchorBlockEntity, which holds owner, name, users
        // and bans.
        return new SpatialAnchorBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState pState) {
        return RenderShape.MODEL;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // Every refused placement below undoes itself by setting the position to air and, unless
        // player.m_7500_() is true, giving the block item back, so a refusal costs nothing.
        if (!level.f_46443_ && placer instanceof ServerPlayer player) {

            // --- ПРОВЕРКА НА РАССТОЯНИЕ ---
            if (AnchorManager.isTooClose(level, pos)) {
                // The distance actually enforced is decided by AnchorManager.isTooClose; the
                // number in this message is only text.
                player.m_5661_(Component.m_237113_("§c⚠ Нельзя ставить Якоря так близко друг к другу! (Мин. 100 блоков)"), true);
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); // AIR
                if (!player.m_7500_()) player.m_150109_().m_36054_(new ItemStack(this));
                return;
            }

            player.getCapability(SKILL_CAP).ifPresent(skill -> {

                // --- ЛОГИКА ЛИМИТОВ ЯКОРЕЙ ---
                int level_num = skill.getCurrentLevel();
                int owned = skill.getOwnedAnchorsCount();
                // Base limit grows with skill level: below 3 gives 0, 3 to 5 gives 1, 6 to 9 gives
                // 2, and 10 or more gives 3.
                int baseLimit = 0;
                if (level_num >= 3) baseLimit = 1;
                if (level_num >= 6) baseLimit = 2;
                if (level_num >= 10) baseLimit = 3;

                // Extra slots come from the player's persistent data key JunctionBonusAnchors.
                // Example: level 7 gives base 2, a bonus of 1 makes totalLimit 3, and with owned
                // at 3 the check below refuses the placement.
                int bonusLimit = player.getPersistentData().m_128451_("JunctionBonusAnchors");
                int totalLimit = baseLimit + bonusLimit;

                if (owned >= totalLimit) {
                    player.m_5661_(Component.m_237113_("§cЛимит Якорей достигнут (" + owned + "/" + totalLimit + "). Удалите старый."), true);
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                    if (!player.m_7500_()) player.m_150109_().m_36054_(new ItemStack(this));
                    return;
                }

                // Vorial is checked only after the limit, so a player at the limit is never
                // charged.
                player.getCapability(VorialCapability.INSTANCE).ifPresent(vorial -> {
                    // A player for whom m_7500_() is true places without needing or spending 100
                    // Vorial.
                    if (vorial.getVorial() >= 100 || player.m_7500_()) {
                        if (!player.m_7500_()) vorial.removeVorial(100);

                        // The counter goes up here, and removal later reads the owner stamped
                        // below to bring it back down.
                        skill.changeOwnedAnchorsCount(1); // Увеличиваем счетчик
                        AnchorManager.addAnchor(level, pos);

                        // The owner is also given this anchor's GlobalPos directly, without paying
                        // the attune fee other players pay.
                        BlockEntity be = level.m_7702_(pos);
                        if (be instanceof SpatialAnchorBlockEntity anchor) {
                            anchor.setOwner(player.m_20148_(), player.m_7755_().getString());
                            skill.discoverAnchor(GlobalPos.m_122643_(level.m_46472_(), pos));
                        }

                        player.m_5661_(Component.m_237113_("§aПространственный Якорь установлен!"), true);
                        // Sent only to this player, first the new Vorial balance, then the skill
                        // data with the updated anchor count and list.
                        VorialNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new VorialSyncPacket(vorial.getVorial(), vorial.isSuppressed()));
                        syncAnchors(player, skill);
                    } else {
                        player.m_5661_(Component.m_237113_("§cНужно 100 Вориаля для активации."), true);
                        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                        if (!player.m_7500_()) player.m_150109_().m_36054_(new ItemStack(this));
                    }
                });
            });
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // The block-type comparison skips replacements that only change state, so the owner's slot
        // is returned only when the anchor really goes away.
        if (!level.f_46443_ && state.m_60734_() != newState.m_60734_()) {
            // Уменьшаем счетчик владельцу
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof SpatialAnchorBlockEntity anchor) {
                // Ownerless anchors skip the slot refund but are still dropped from AnchorManager
                // below.
                UUID ownerId = anchor.getOwnerUUID();
                if (ownerId != null) {
                    // Ищем владельца среди игроков онлайн
                    ServerPlayer player = level.m_7654_().m_6846_().m_11259_(ownerId);
                    // An online owner gets the slot back at once and loses the anchor from the
                    // known list; for an offline owner the slot is recorded in AnchorManager under
                    // their UUID.
                    if (player != null) {
                        player.getCapability(SKILL_CAP).ifPresent(skill -> {
                            skill.changeOwnedAnchorsCount(-1);
                            // forgetAnchor is reached only through the TertserSkill
                            // implementation, so other ITertserSkill implementations keep the
                            // anchor in their known list.
                            if (skill instanceof TertserSkill impl) {
                                impl.forgetAnchor(GlobalPos.m_122643_(level.m_46472_(), pos));
                            }
                            player.m_5661_(Component.m_237113_("§eВаш Пространственный Якорь уничтожен."), true);
                            syncAnchors(player, skill);
                        });
                    } else AnchorManager.addLostSlot(level.m_7654_(), ownerId);
                }
            }
            // Runs for owned and ownerless anchors alike, so spacing checks stop counting this
            // position.
            AnchorManager.removeAnchor(level, pos);
        }
        // The block entity is read above, before this super call, so its owner data is still
        // there.
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only main-hand use does anything, so one click is not handled once per hand; every path
        // returns SUCCESS except the inactive and banned refusals.
        if (!level.f_46443_ && hand == InteractionHand.MAIN_HAND) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof SpatialAnchorBlockEntity anchor) {
                // Owners skip every access check and fee; the position sent with the screen is
                // what the client-side SpatialAnchorMenu constructor reads to find this block
                // entity.
                if (anchor.isOwner(player)) {
                    NetworkHooks.openScreen((ServerPlayer) player, anchor, pos);
                    return InteractionResult.SUCCESS;
                }
                // Deactivation and bans only ever refuse non-owners, and they run before the
                // known-anchor check, so an already attuned player is refused too.
                if (!anchor.isActive()) {
                    player.m_5661_(Component.m_237113_("§8Этот Якорь деактивирован владельцем."), true);
                    return InteractionResult.FAIL;
                }
                if (anchor.isBanned(player.m_20148_())) {
                    player.m_5661_(Component.m_237113_("§cДоступ запрещен владельцем."), true);
                    return InteractionResult.FAIL;
                }
                player.getCapability(SKILL_CAP).ifPresent(skill -> {
                    GlobalPos gp = GlobalPos.m_122643_(level.m_46472_(), pos);
                    // Players who already know this anchor are not charged again.
                    if (skill.isAnchorKnown(gp)) {
                        player.m_5661_(Component.m_237113_("§bВы уже настроены на этот Якорь."), true);
                    } else {
                        player.getCapability(VorialCapability.INSTANCE).ifPresent(vorial -> {
                            // Attuning costs 50 Vorial; the anchor records the player's UUID and
                            // current name in its known users so the owner's menu can list them.
                            if (vorial.getVorial() >= 50) {
                                vorial.removeVorial(50);
                                skill.discoverAnchor(gp);
                                anchor.registerUser(player);
                                player.m_5661_(Component.m_237113_("§aКоординаты Якоря получены!"), true);
                                VorialNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> (ServerPlayer) player), new VorialSyncPacket(vorial.getVorial(), vorial.isSuppressed()));
                                syncAnchors((ServerPlayer) player, skill);
                            } else {
                                player.m_5661_(Component.m_237113_("§cНужно 50 Вориаля для синхронизации."), true);
                            }
                        });
                    }
                });
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Sends a TertserSkillSyncPacket built from the given skill to this one player; called after
     * every change to owned counts or known anchors.
     */
    private void syncAnchors(ServerPlayer player, ITertserSkill skill) {
        VorialNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                TertserSkillSyncPacket.of(skill));
    }
}
