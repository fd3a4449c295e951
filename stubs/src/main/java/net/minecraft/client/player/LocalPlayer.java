// Host stand-in for the Minecraft API: the client's own player (mirrors Host.clientPlayer; keeps its messages).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import host.Host;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {
    public ClientPacketListener f_108617_;
    public final List<String> hostChat = new ArrayList<>();
    public final List<String> hostActionBar = new ArrayList<>();

    public LocalPlayer(ClientLevel level, GameProfile profile, ClientPacketListener connection) {
        super(level, profile);
        f_108617_ = connection;
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        // Messages are kept in these lists and printed rather than shown in the chat or action bar
        // as Minecraft does.
        String text = message.getString();
        (actionBar ? hostActionBar : hostChat).add(text);
        System.out.println("[" + m_36316_().getName() + " client" + (actionBar ? " action bar] " : "] ") + text);
    }

    @Override
    public boolean m_7500_() {
        return Host.clientPlayer != null && Host.clientPlayer.m_7500_();
    }

    @Override
    public boolean m_5833_() {
        return Host.clientPlayer != null && Host.clientPlayer.m_5833_();
    }
}
