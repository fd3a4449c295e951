// Host stand-in for the Minecraft API: the client's connection (knows the server's levels).
package net.minecraft.client.multiplayer;

import host.Host;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class ClientPacketListener {
    public Set<ResourceKey<Level>> m_105151_() {
        return Host.server == null ? Set.of() : new LinkedHashSet<>(Host.server.m_129784_());
    }
}
