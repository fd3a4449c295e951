// Host stand-in for the Forge API: message channel; every message is encoded, decoded and handled.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.*;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private static final class Registration<M> {
        int id;
        BiConsumer<M, FriendlyByteBuf> encoder;
        Function<FriendlyByteBuf, M> decoder;
        BiConsumer<M, Supplier<NetworkEvent.Context>> handler;
        Optional<NetworkDirection> direction;
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Registration<?>> byClass = new HashMap<>();
    private final Set<Integer> ids = new HashSet<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation hostName() {
        return name;
    }

    public Set<Integer> hostIds() {
        return ids;
    }

    public <MSG> void registerMessage(int id, Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                      Function<FriendlyByteBuf, MSG> decoder,
                                      BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler,
                                      Optional<NetworkDirection> direction) {
        if (!ids.add(id)) throw new IllegalArgumentException("Duplicate message id " + id + " on " + name);
        if (byClass.containsKey(type)) throw new IllegalArgumentException("Message class registered twice: " + type.getName());
        Registration<MSG> r = new Registration<>();
        r.id = id;
        r.encoder = encoder;
        r.decoder = decoder;
        r.handler = handler;
        r.direction = direction;
        byClass.put(type, r);
    }

    public <MSG> void registerMessage(int id, Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                      Function<FriendlyByteBuf, MSG> decoder,
                                      BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
        registerMessage(id, type, encoder, decoder, handler, Optional.empty());
    }

    @SuppressWarnings("unchecked")
    private <MSG> Registration<MSG> reg(MSG msg) {
        Registration<MSG> r = (Registration<MSG>) byClass.get(msg.getClass());
        if (r == null) throw new IllegalArgumentException("Unregistered message " + msg.getClass().getName() + " on " + name);
        return r;
    }

    /** Encodes into a fresh buffer and decodes it again, as a network round trip would. */
    private <MSG> MSG roundTrip(Registration<MSG> r, MSG msg) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        r.encoder.accept(msg, buf);
        return r.decoder.apply(buf);
    }

    private <MSG> void handle(Registration<MSG> r, MSG msg, NetworkDirection dir, ServerPlayer sender) {
        NetworkEvent.Context ctx = new NetworkEvent.Context(dir, sender);
        r.handler.accept(msg, () -> ctx);
    }

    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        Registration<MSG> r = reg(message);
        // Each receiver gets its own freshly decoded message. The local player's handler runs
        // before send returns, and other players only have it queued, whereas Forge delivers it
        // over the connection and handles it later on the receiving side.
        for (ServerPlayer p : target.hostPlayers()) {
            MSG decoded = roundTrip(r, message);
            if (p == Host.clientPlayer) handle(r, decoded, NetworkDirection.PLAY_TO_CLIENT, null);
            else p.hostPackets.add(decoded);
        }
    }

    public <MSG> void sendToServer(MSG message) {
        Registration<MSG> r = reg(message);
        MSG decoded = roundTrip(r, message);
        // With no local player the message is dropped silently after the round trip; otherwise the
        // server-side handler runs right away within this call, rather than later on the server as
        // in Forge.
        if (Host.clientPlayer == null) return;
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level != null) level.hostDeferBlockUpdates(true);
        try {
            handle(r, decoded, NetworkDirection.PLAY_TO_SERVER, Host.clientPlayer);
        } finally {
            if (level != null) level.hostDeferBlockUpdates(false);
        }
    }
}
