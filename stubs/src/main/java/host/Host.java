// Host stand-in (not game API): the host's state and actions (start, join, command, chat, tick, stop) for tests and Main.
package host;

import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;

public final class Host {
    public static MinecraftServer server;
    public static ServerPlayer clientPlayer;

    private Host() { }

    /** Loads the mod (once), creates the server for the world folder and starts it. */
    public static MinecraftServer startServer(Path world) {
        ModLoader.load();
        server = new MinecraftServer(world);
        server.hostStart();
        return server;
    }

    private static GameProfile profile(String name) {
        GameProfile known = server.hostKnownProfile(name);
        if (known != null) return known;
        UUID id = server.hostCachedUuid(name);
        if (id == null) id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return new GameProfile(id, name);
    }

    /** Joins a player as the integrated client's player (the client connects before PlayerLoggedInEvent). */
    public static ServerPlayer joinClient(String name, int opLevel) {
        return server.m_6846_().hostJoin(profile(name), opLevel, p -> {
            clientPlayer = p;
            Minecraft.m_91087_().hostJoin(p);
        });
    }

    /** Joins another (remote) player; messages to it are kept in its host lists. */
    public static ServerPlayer joinOther(String name, int opLevel) {
        return server.m_6846_().hostJoin(profile(name), opLevel);
    }

    public static void leave(ServerPlayer player) { server.m_6846_().hostLeave(player); }

    /** Runs a command line (with or without a leading '/') as the player typed it. */
    public static int command(ServerPlayer player, String line) {
        return server.hostRunCommand(player.m_20203_(), line);
    }

    /** Runs a command line from the server console. */
    public static int consoleCommand(String line) {
        return server.hostRunCommand(server.m_129893_(), line);
    }

    /** The player says text in chat: ServerChatEvent (cancelable), else the vanilla broadcast "<name> text". */
    public static void chat(ServerPlayer player, String text) {
        String name = player.m_36316_().getName();
        Component message = Component.m_237113_("<" + name + "> " + text);
        if (!MinecraftForge.EVENT_BUS.post(new ServerChatEvent(player, text, message)))
            server.m_6846_().m_240416_(message, false);
    }

    /** The player places the block item held in the hand at pos: setBlock, setPlacedBy, then EntityPlaceEvent (cancel undoes). */
    public static boolean placeBlock(ServerPlayer player, BlockPos pos, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!(stack.m_41720_() instanceof BlockItem item)) return false;
        Level level = player.m_9236_();
        BlockState old = level.m_8055_(pos);
        BlockState state = item.hostBlock().m_5573_(new BlockPlaceContext(level, player, hand, stack, pos, Direction.UP));
        if (state == null) return false;
        level.m_7731_(pos, state, 3);
        item.hostBlock().m_6402_(level, pos, state, player, stack);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, state, player))) {
            level.m_7731_(pos, old, 3);
            return false;
        }
        if (!player.m_7500_()) stack.m_41774_(1);
        return true;
    }

    /** The player right-clicks the block at pos: RightClickBlock (cancel or DENY stops it), then the block's use. */
    public static InteractionResult useBlock(ServerPlayer player, BlockPos pos, InteractionHand hand) {
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getUseBlock() == Event.Result.DENY) return InteractionResult.FAIL;
        Level level = player.m_9236_();
        BlockState state = level.m_8055_(pos);
        return state.m_60734_().m_6227_(state, level, pos, player, hand, hit);
    }

    /** The player breaks the block at pos: BreakEvent (cancel stops it), then the block is replaced by air. */
    public static boolean breakBlock(ServerPlayer player, BlockPos pos) {
        Level level = player.m_9236_();
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), player))) return false;
        return level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Adds an entity as /summon does: built from its registered type, its NBT loaded with the position, added to the level. */
    public static Entity summon(ServerLevel level, String type, double x, double y, double z, CompoundTag nbt) {
        Entity entity = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(type)).hostCreate(level);
        CompoundTag tag = nbt.m_6426_();
        tag.m_128347_("X", x);
        tag.m_128347_("Y", y);
        tag.m_128347_("Z", z);
        entity.hostLoad(tag);
        level.m_7967_(entity);
        return entity;
    }

    /** One game tick: the server tick, then the integrated client's tick and a rendered frame. */
    public static void tick() {
        server.hostTick();
        Minecraft mc = Minecraft.m_91087_();
        mc.hostTick();
        mc.hostRender();
    }

    public static void tick(int n) { for (int i = 0; i < n; i++) tick(); }

    /** Saves everything and stops the server. */
    public static void stop() {
        if (server == null) return;
        server.hostStop();
        server = null;
        clientPlayer = null;
    }
}
