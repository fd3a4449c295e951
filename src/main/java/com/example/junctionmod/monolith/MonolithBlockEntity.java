/*
 * Holds one monolith's state: a one-slot fuel inventory, the remaining and full burn times, an
 * owner UUID and a whitelist of player names. tick runs on the server and burns one tick of fuel,
 * taking a new dust item when the count reaches zero. When the result changes, tick flips the
 * block's ACTIVE state and adds the monolith to MonolithManager or removes it; all protection
 * checks read that cache. Saved data carries everything above, and the same tag goes to clients as
 * the update tag. Whitelist edits are also pushed to all clients with MonolithSyncPacket, and the
 * ContainerData feeds fuel numbers to the menu.
 */
package com.example.junctionmod.monolith;

import com.example.junctionmod.ModRegistry;
import com.example.junctionmod.vorial.VorialNetwork;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MonolithBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * At 20 ticks per second, 72000 ticks is one hour of protection per dust item.
     */
    public static final int TICKS_PER_FUEL = 72000; // 60 минут на 1 пыль
    /**
     * MonolithManager compares squared distance with 1024, which is 32 squared, so the radius
     * there and this value go together.
     */
    public static final int PROTECTION_RADIUS = 32;

    /**
     * The handler has one slot, and onContentsChanged marks the entity changed so inserts and
     * extracts through the handler get saved.
     */
    private final ItemStackHandler itemHandler = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            // Only atercenite dust is accepted, the same item tick checks for before burning.
            return stack.m_41720_() == ModRegistry.ATERCENITE_DUST.get();
        }
    };

    private final LazyOptional<IItemHandler> lazyItemHandler = LazyOptional.of(() -> itemHandler);

    private int fuelTicks = 0;
    private int maxFuelTicks = 0;
    private final Set<String> whitelist = new HashSet<>();
    private UUID ownerUUID;
    /**
     * Menu sync fields, sent as 16-bit shorts: index 0 is fuelTicks and index 1 is maxFuelTicks,
     * indices 2 and 3 their high 16 bits. Writes to indices 2 and 3 are ignored.
     */
    protected final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> fuelTicks;
                case 1 -> maxFuelTicks;
                // For fuelTicks = 72000, index 0 gives 72000, which does not fit in 16 bits, and
                // index 2 gives 72000 >> 16 = 1.
                case 2 -> fuelTicks >> 16;
                case 3 -> maxFuelTicks >> 16;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            switch (index) {
                case 0 -> fuelTicks = value;
                case 1 -> maxFuelTicks = value;
            }
        }

        @Override
        public int m_6499_() {
            return 4;
        }
    };

    public MonolithBlockEntity(BlockPos pos, BlockState state) {
        super(ModRegistry.MONOLITH_BE.get(), pos, state);
    }

    /**
     * The ACTIVE flag in the block state records what the last change decided. Comparing it with
     * the fuel count now is what triggers block updates and cache changes.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, MonolithBlockEntity be) {
        boolean isActive = be.fuelTicks > 0;
        boolean wasActive = state.m_61143_(MonolithBlock.ACTIVE);
        boolean dirty = false;

        if (isActive) {
            // The count goes down before the refuel check. So on the tick it reaches zero a new
            // item is taken at once, and ACTIVE never goes off while dust is in the slot.
            be.fuelTicks--;
        }

        // Поглощение топлива
        if (be.fuelTicks <= 0) {
            ItemStack fuel = be.itemHandler.getStackInSlot(0);
            // With an empty or wrong stack, isActive keeps its earlier value. Starting a tick at
            // fuelTicks 1, the monolith stays active this tick and only goes inactive on the next
            // one, when isActive is computed from 0.
            if (!fuel.m_41619_() && fuel.m_41720_() == ModRegistry.ATERCENITE_DUST.get()) {
                // The stack from the handler is shrunk in place, which does not call
                // onContentsChanged. The dirty flag marks the entity changed instead.
                fuel.m_41774_(1);
                be.fuelTicks = TICKS_PER_FUEL;
                be.maxFuelTicks = TICKS_PER_FUEL;
                isActive = true;
                dirty = true;
            }
        }

        // Изменение свойства блока
        if (isActive != wasActive) {
            be.m_6596_();
            // Replacing the state of this same block keeps this entity, and MonolithBlock's
            // removal hook checks for exactly that before spilling items.
            level.m_7731_(pos, state.m_61124_(MonolithBlock.ACTIVE, isActive), 3);

            // Управление кэшом (активен/нет)
            // Важно: MonolithBlock.onRemove должен вызвать removeMonolith
            BlockEntity currentBE = level.m_7702_(pos);
            if (currentBE instanceof MonolithBlockEntity monolith) {
                if (isActive) {
                    com.example.junctionmod.monolith.MonolithManager.addMonolith(level, pos, monolith);
                } else {
                    com.example.junctionmod.monolith.MonolithManager.removeMonolith(level, pos);
                }
            }
        }
        
        if (isActive) {
             // Every 100 ticks of level time (5 seconds), an active monolith puts itself in the
             // cache again. put replaces any entry at the same position, so nothing is duplicated.
             if (level.m_46467_() % 100 == 0) {
                 // Периодическая перерегистрация в кэше
                 com.example.junctionmod.monolith.MonolithManager.addMonolith(level, pos, be);
             }
        }

        if (dirty) {
            be.m_6596_();
        }
    }

    /**
     * MonolithBlock calls this when a player places the block. The block update that follows sends
     * the owner to clients through the update tag and packet defined at the end of this class.
     */
    public void setOwner(UUID owner) {
        this.ownerUUID = owner;
        this.m_6596_();
        
        // Синхронизация с клиентом!
        if (this.f_58857_ != null && !this.f_58857_.f_46443_) {
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }
    
    public boolean isOwner(Player player) {
        // This is false for everyone when no owner was ever set.
        return this.ownerUUID != null && this.ownerUUID.equals(player.m_20148_());
    }

    public boolean isAllowed(Player player) {
        if (isOwner(player)) return true;
        // Whitelist entries are names matched exactly, as MonolithActionPacket sends them, while
        // the owner is matched by UUID.
        return whitelist.contains(player.m_36316_().getName());
    }

    /**
     * Replaces the whole set with the given list, dropping any names not in it.
     */
    public void setClientWhitelist(List<String> list) {
        this.whitelist.clear();
        this.whitelist.addAll(list);
    }
    
    /**
     * Sends to every connected client through PacketDistributor.ALL, not only those near the
     * block, and the packet gets an ArrayList copy rather than the live set.
     */
    public void syncWhitelistToClients() {
        if (f_58857_ != null && !f_58857_.f_46443_) {
            VorialNetwork.CHANNEL.send(
                PacketDistributor.ALL.noArg(),
                new com.example.junctionmod.monolith.MonolithSyncPacket(this.f_58858_, new ArrayList<>(whitelist))
            );
        }
    }

    public void addToWhitelist(String name) {
        // Adding a name that is already present leaves the set unchanged, but still marks the
        // entity changed and resends the list.
        whitelist.add(name);
        this.m_6596_();
        // Синхронизация всем (чтобы список был виден на клиенте)
        syncWhitelistToClients();
    }

    public void removeFromWhitelist(String name) {
        // Removing a name that is absent likewise changes nothing in the set, but still marks the
        // entity changed and resends.
        whitelist.remove(name);
        this.m_6596_();
        // Синхронизация всем
        syncWhitelistToClients();
    }

    /**
     * Returns the live set. Changing it directly neither marks the entity changed nor resyncs
     * clients.
     */
    public Set<String> getWhitelist() {
        return whitelist;
    }

    public ContainerData getData() {
        return data;
    }

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Only an unsided query gets the fuel slot; a query for any face falls through to super.
        if (side == null && cap == ForgeCapabilities.ITEM_HANDLER) {
            return lazyItemHandler.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidating the optional tells holders of the handler that this entity is gone.
        lazyItemHandler.invalidate();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The keys written here are the ones the load method reads back. ExplosionRegenHandler
        // keeps a tag from this entity and loads it again on restore, so the two lists of keys
        // must stay in step.
        tag.m_128365_("Inventory", itemHandler.serializeNBT());
        tag.m_128405_("Fuel", fuelTicks);
        tag.m_128405_("MaxFuel", maxFuelTicks);
        // The owner key is written only when set, and the load side sets the field only when the
        // key exists, so an ownerless monolith stays ownerless after loading.
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID); // Сохраняем владельца
        
        ListTag whitelistTag = new ListTag();
        for (String name : whitelist) {
            whitelistTag.add(StringTag.m_129297_(name));
        }
        tag.m_128365_("Whitelist", whitelistTag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        itemHandler.deserializeNBT(tag.m_128469_("Inventory"));
        fuelTicks = tag.m_128451_("Fuel");
        maxFuelTicks = tag.m_128451_("MaxFuel");
        if (tag.m_128403_("Owner")) ownerUUID = tag.m_128342_("Owner"); // Читаем владельца
        
        // Clearing first means names absent from the tag do not remain when this entity loads a
        // tag again.
        whitelist.clear();
        ListTag list = tag.m_128437_("Whitelist", 8); // 8 = StringTag
        for (Tag t : list) {
            whitelist.add(t.m_7916_());
        }
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_("Монолит Защиты");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        // When the menu is built on the server, the whitelist is first sent to all clients so the
        // screen has a current list.
        if (!player.m_9236_().f_46443_) {
            // Синхронизируем список игроков при открытии
            syncWhitelistToClients();
        }
        return new MonolithMenu(id, inv, this, this.data);
    }

    /**
     * The cache lives only in memory, so an entity loading with ACTIVE true puts itself back. An
     * inactive one waits until tick turns it on.
     */
    @Override
    public void onLoad() {
        super.onLoad();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            if (m_58900_().m_61143_(MonolithBlock.ACTIVE)) {
                com.example.junctionmod.monolith.MonolithManager.addMonolith(f_58857_, f_58858_, this);
            }
        }
    }

    /**
     * Copies the slot into a temporary container so it can be spilled at the block's position.
     * MonolithBlock calls this before the block is replaced by another.
     */
    public void drops() {
        SimpleContainer inventory = new SimpleContainer(itemHandler.getSlots());
        for (int i = 0; i < itemHandler.getSlots(); i++) {
            inventory.m_6836_(i, itemHandler.getStackInSlot(i));
        }
        Containers.m_19002_(this.f_58857_, this.f_58858_, inventory);
    }

    /**
     * The update tag is the full saved tag, so clients also get fuel, owner and whitelist.
     */
    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    /**
     * The packet is built from this entity, carrying the update tag above.
     */
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
