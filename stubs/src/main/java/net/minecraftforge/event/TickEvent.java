// Host stand-in for the Forge API: tick events, START and END (FORGE bus).
package net.minecraftforge.event;

import java.util.function.BooleanSupplier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

public abstract class TickEvent extends Event {
    public enum Type { LEVEL, PLAYER, CLIENT, SERVER, RENDER }

    public enum Phase { START, END }

    public final Type type;
    public final LogicalSide side;
    public final Phase phase;

    public TickEvent(Type type, LogicalSide side, Phase phase) {
        this.type = type;
        this.side = side;
        this.phase = phase;
    }

    public static class ServerTickEvent extends TickEvent {
        private final MinecraftServer server;

        /**
         * Leaves the server null, so getServer() returns null, while Forge's constructor always
         * takes a server.
         */
        public ServerTickEvent(Phase phase) {
            this(phase, null);
        }

        public ServerTickEvent(Phase phase, MinecraftServer server) {
            super(Type.SERVER, LogicalSide.SERVER, phase);
            this.server = server;
        }

        /**
         * haveTime is dropped, so there is no haveTime() query as Forge's ServerTickEvent offers.
         */
        public ServerTickEvent(Phase phase, BooleanSupplier haveTime, MinecraftServer server) {
            this(phase, server);
        }

        public MinecraftServer getServer() { return server; }
    }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(Type.CLIENT, LogicalSide.CLIENT, phase);
        }
    }

    public static class LevelTickEvent extends TickEvent {
        public final Level level;

        public LevelTickEvent(LogicalSide side, Phase phase, Level level) {
            super(Type.LEVEL, side, phase);
            this.level = level;
        }

        /**
         * haveTime is ignored, while Forge's LevelTickEvent keeps it for haveTime().
         */
        public LevelTickEvent(LogicalSide side, Phase phase, Level level, BooleanSupplier haveTime) {
            this(side, phase, level);
        }

        /** Side taken from the level (client level → CLIENT). */
        public LevelTickEvent(Phase phase, Level level) {
            this(level.f_46443_ ? LogicalSide.CLIENT : LogicalSide.SERVER, phase, level);
        }
    }

    public static class PlayerTickEvent extends TickEvent {
        public final Player player;

        /** Side taken from the player's level (client level → CLIENT). */
        public PlayerTickEvent(Phase phase, Player player) {
            this(player.m_9236_().f_46443_ ? LogicalSide.CLIENT : LogicalSide.SERVER, phase, player);
        }

        public PlayerTickEvent(LogicalSide side, Phase phase, Player player) {
            super(Type.PLAYER, side, phase);
            this.player = player;
        }
    }
}
