/*
 * Stores one anchor's owner, display name, active flag, attuned users and bans, and is the menu
 * provider the block opens for its owner. Each mutator other than setOwner marks the entity
 * changed and sends a block update, so clients receive the new data through the update packet and
 * update tag at the end. Every field round-trips through the save and load pair, and onLoad
 * re-registers the position with AnchorManager.
 */
package com.example.junctionmod.anchor;

import com.example.junctionmod.ModRegistry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class SpatialAnchorBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Null until setOwner runs; while null, isOwner is false for every player.
     */
    private UUID ownerUUID;
    private String ownerName = "Unknown";

    // Настройка: Название якоря
    private String anchorName = "Пространственный Якорь";

    // Поле для имени: UUID -> Name
    private final Map<UUID, String> knownUsers = new HashMap<>();
    /**
     * Kept apart from knownUsers, so a player can be attuned and banned at once.
     */
    private final Set<UUID> bannedUsers = new HashSet<>();
    /**
     * When false, the block refuses every non-owner.
     */
    private boolean isActive = true;

    public SpatialAnchorBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.SPATIAL_ANCHOR_BE.get(), pos, state);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Якоря загруженного мира снова в AnchorManager (клиентскую сторону addAnchor пропускает)
        AnchorManager.addAnchor(f_58857_, f_58858_);
    }

    @Override
    public Component m_5446_() {
        // The anchor's custom name becomes the title of the menu opened from it.
        return Component.m_237113_(anchorName);
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        // Server-side menu, built directly with this entity rather than from a buffer.
        return new SpatialAnchorMenu(id, inv, this);
    }

    public void setOwner(UUID uuid, String name) {
        this.ownerUUID = uuid;
        this.ownerName = name;
        // Marks the entity for saving; unlike the other mutators it sends no block update.
        this.m_6596_();
    }

    public boolean isOwner(Player player) {
        return ownerUUID != null && ownerUUID.equals(player.m_20148_());
    }

    // === Управление именем ===
    public void setAnchorName(String name) {
        // Longer names keep only their first 32 chars, so a 40-char name keeps chars 0 to 31.
        if (name.length() > 32) {
            this.anchorName = name.substring(0, 32); // Ограничение длины
        } else {
            this.anchorName = name;
        }
        this.m_6596_();
        if (this.f_58857_ != null) {
            // Passing the same state as old and new with flags 3 triggers a block update without
            // changing the block, which sends this entity's update packet to clients.
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }

    public String getAnchorName() {
        return this.anchorName;
    }
    // ================================

    public void registerUser(Player player) {
        // Only the first attune adds an entry; the stored name is the one at that moment and is
        // never refreshed here.
        if (!knownUsers.containsKey(player.m_20148_())) {
            knownUsers.put(player.m_20148_(), player.m_7755_().getString());
            this.m_6596_();
            if (this.f_58857_ != null) {
                this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
            }
        }
    }

    public void toggleBan(UUID uuid) {
        // Calling twice with the same UUID restores the original ban state.
        if (bannedUsers.contains(uuid)) bannedUsers.remove(uuid);
        else bannedUsers.add(uuid);
        this.m_6596_();
        if (this.f_58857_ != null) {
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }

    public boolean isBanned(UUID uuid) { return bannedUsers.contains(uuid); }

    public void setActive(boolean active) {
        this.isActive = active;
        this.m_6596_();
        if (this.f_58857_ != null) {
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }

    public boolean isActive() { return isActive; }

    /**
     * Returns the live map, so changes made through it do not call m_6596_ or send an update.
     */
    public Map<UUID, String> getKnownUsers() { return knownUsers; }
    public UUID getOwnerUUID() { return ownerUUID; }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Owner is written only when set, while OwnerName is always written, so an ownerless
        // anchor saves "Unknown".
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
        tag.m_128359_("OwnerName", ownerName);
        tag.m_128379_("IsActive", isActive);
        tag.m_128359_("AnchorName", anchorName); // Сохраняем имя

        // Users is saved as a list of compounds holding ID and Name; Banned as a list of UUID
        // strings.
        ListTag userList = new ListTag();
        knownUsers.forEach((uuid, name) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("ID", uuid);
            entry.m_128359_("Name", name);
            userList.add(entry);
        });
        tag.m_128365_("Users", userList);

        ListTag banList = new ListTag();
        for (UUID uuid : bannedUsers) banList.add(StringTag.m_129297_(uuid.toString()));
        tag.m_128365_("Banned", banList);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128403_("Owner")) ownerUUID = tag.m_128342_("Owner");
        ownerName = tag.m_128461_("OwnerName");
        isActive = tag.m_128471_("IsActive");

        // Загружаем имя (с проверкой на совместимость старых якорей)
        if (tag.m_128441_("AnchorName")) {
            anchorName = tag.m_128461_("AnchorName");
        } else {
            anchorName = "Пространственный Якорь";
        }

        // Both collections are cleared before refilling, so a load replaces their contents instead
        // of merging.
        knownUsers.clear();
        if (tag.m_128441_("Users")) {
            // 10 and 8 are the NBT type ids for compound and string entries, matching how each
            // list is written.
            ListTag userList = tag.m_128437_("Users", 10);
            for (int i = 0; i < userList.size(); i++) {
                CompoundTag entry = userList.m_128728_(i);
                knownUsers.put(entry.m_128342_("ID"), entry.m_128461_("Name"));
            }
        }

        bannedUsers.clear();
        if (tag.m_128441_("Banned")) {
            ListTag banList = tag.m_128437_("Banned", 8);
            for (Tag t : banList) bannedUsers.add(UUID.fromString(t.m_7916_()));
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public CompoundTag m_5995_() {
        return this.m_187482_();
    }
}
