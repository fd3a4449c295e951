// Host stand-in for the Minecraft API: game-profile argument (online or known offline name, or a selector).
package net.minecraft.commands.arguments;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.HostReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class GameProfileArgument implements ArgumentType<String> {
    public static GameProfileArgument m_94584_() { return new GameProfileArgument(); }

    public static Collection<GameProfile> m_94590_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String target = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        if (target.startsWith("@")) {
            List<ServerPlayer> found = EntityArgument.hostSelect(source, target);
            if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
            return found.stream().map(ServerPlayer::m_36316_).toList();
        }
        MinecraftServer server = source.m_81377_();
        ServerPlayer online = server.m_6846_().m_11255_(target);
        if (online != null) return List.of(online.m_36316_());
        // An online player is matched first, then hostKnownProfile; the game resolves names
        // through its profile cache instead.
        GameProfile known = server.hostKnownProfile(target);
        if (known == null) throw new CommandSyntaxException("That player does not exist");
        return List.of(known);
    }

    @Override public String hostParse(HostReader reader) throws CommandSyntaxException { return EntityArgument.hostReadTarget(reader); }
}
