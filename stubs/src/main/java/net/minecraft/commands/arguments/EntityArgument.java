// Host stand-in for the Minecraft API: one-player argument (name, UUID or @s/@p/@r selector).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.HostReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.phys.Vec3;

public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument m_91466_() { return new EntityArgument(); }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> found = hostSelect(context.getSource(), context.getArgument(name, String.class));
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found.get(0);
    }

    @Override public String hostParse(HostReader reader) throws CommandSyntaxException {
        int start = reader.cursor;
        String s = hostReadTarget(reader);
        if (s.equals("@a") || s.equals("@e")) {
            reader.cursor = start;
            throw reader.error("Only one player is allowed, but the provided selector allows more than one");
        }
        return s;
    }

    /** Reads a name or selector token (@s, @p, @r, @a, @e). */
    public static String hostReadTarget(HostReader reader) throws CommandSyntaxException {
        int start = reader.cursor;
        String s = reader.readUntilSpace();
        if (s.isEmpty()) throw reader.error("Invalid name or UUID");
        // Bracketed selector arguments such as @p[limit=1] end up here as an unknown selector,
        // while the game parses them.
        if (s.startsWith("@") && !List.of("@s", "@p", "@r", "@a", "@e").contains(s)) {
            reader.cursor = start;
            throw reader.error("Unknown selector type '" + s + "'");
        }
        return s;
    }

    /** Online players a name, UUID or selector stands for, for this source. */
    public static List<ServerPlayer> hostSelect(CommandSourceStack source, String target) {
        PlayerList list = source.m_81377_().m_6846_();
        List<ServerPlayer> all = new ArrayList<>(list.m_11314_());
        ServerPlayer self = source.m_230896_();
        switch (target) {
            case "@s": return self == null ? List.of() : List.of(self);
            case "@a": case "@e": return all;
            case "@r": return all.isEmpty() ? List.of() : List.of(all.get((int) (Math.random() * all.size())));
            case "@p": {
                if (self != null) return List.of(self);
                Vec3 o = source.hostPosition();
                return all.stream().filter(p -> p.m_284548_() == source.hostLevel())
                        .min(Comparator.comparingDouble(p -> sq(p.m_20185_() - o.f_82479_) + sq(p.m_20186_() - o.f_82480_) + sq(p.m_20189_() - o.f_82481_)))
                        .map(List::of).orElse(List.of());
            }
            default: {
                ServerPlayer p = list.m_11255_(target);
                if (p == null) try { p = list.m_11259_(UUID.fromString(target)); } catch (IllegalArgumentException ignored) { }
                return p == null ? List.of() : List.of(p);
            }
        }
    }

    private static double sq(double d) { return d * d; }
}
