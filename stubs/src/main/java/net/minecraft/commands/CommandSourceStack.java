// Host stand-in for the Minecraft API: who runs a command (player, console), where, and with which permission.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final CommandSource source;
    private final Vec3 pos;
    private final ServerLevel level;
    private final int permission;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 pos, ServerLevel level, int permission, String textName,
                              Component displayName, MinecraftServer server, Entity entity) {
        this.source = source;
        this.pos = pos;
        this.level = level;
        this.permission = permission;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public boolean m_230897_() { return entity instanceof ServerPlayer; }

    public ServerPlayer m_230896_() { return entity instanceof ServerPlayer p ? p : null; }

    public String m_81368_() { return textName; }

    public MinecraftServer m_81377_() { return server; }

    @Override public boolean m_6761_(int level) { return permission >= level; }

    /** Feedback to the source; with broadcastToOps also "[name: text]" to the other op players and the console. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        Component c = message.get();
        source.m_213846_(c);
        // Unlike the game, no silent flag, accept checks or feedback gamerules gate this, and op
        // players are picked by hostPermissionLevel rather than the server's op list.
        if (!broadcastToOps || server == null) return;
        String name = displayName != null ? displayName.getString() : textName;
        Component admin = Component.m_237113_("[" + name + ": " + c.getString() + "]");
        for (ServerPlayer p : server.m_6846_().m_11314_()) if (p != source && p.hostPermissionLevel > 0) p.m_213846_(admin);
        if (source != server) server.m_213846_(admin);
    }

    /**
     * Sent as given, unlike the game, which styles failures red.
     */
    public void m_81352_(Component message) { source.m_213846_(message); }

    public void m_243053_(Component message) { source.m_213846_(message); }

    public Vec3 hostPosition() { return pos; }

    public ServerLevel hostLevel() { return level; }
}
