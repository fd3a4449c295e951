// Host stand-in for the Minecraft API: the client singleton (integrated client mirroring Host.clientPlayer).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import host.Host;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    public static final int HOST_WIDTH = 640, HOST_HEIGHT = 360;
    private static final Minecraft INSTANCE = new Minecraft();
    private static final KeyMapping USE_KEY = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public Entity f_91075_;
    public final Font f_91062_ = new Font();
    private final SoundManager sounds = new SoundManager();
    private final RenderBuffers buffers = new RenderBuffers();
    private final EntityRenderDispatcher dispatcher = new EntityRenderDispatcher();
    private final ForgeGui gui = new ForgeGui();
    private final Camera camera = new Camera();
    private ServerPlayer mirror;
    private List<String> frame = new ArrayList<>();
    private List<String> lastFrame = List.of();
    private double mouseX, mouseY;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /**
     * Unlike the real client, a null screen stays null, with no title or death screen opened in
     * its place. A new screen is initialised with the fixed 640x360 size rather than the window's
     * scaled size.
     */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        if (old != null && old != screen)
            old.hostRemoved();
        f_91080_ = screen;
        if (screen != null)
            screen.hostInit(this, HOST_WIDTH, HOST_HEIGHT);
    }

    /**
     * Built afresh on each call from the mirrored player's name, or "Dev" with no player, whereas
     * the real client returns its fixed session user.
     */
    public User m_91094_() {
        return new User(mirror != null ? mirror.m_36316_().getName() : "Dev");
    }

    public SoundManager m_91106_() {
        return sounds;
    }

    public RenderBuffers m_91269_() {
        return buffers;
    }

    public EntityRenderDispatcher m_91290_() {
        return dispatcher;
    }

    /** Connects the client to a server player: a ClientLevel for its level and a LocalPlayer twin. */
    public void hostJoin(ServerPlayer serverPlayer) {
        Host.clientPlayer = serverPlayer;
        mirror = serverPlayer;
        f_91080_ = null;
        f_91073_ = new ClientLevel(this, serverPlayer.m_284548_());
        f_91074_ = new LocalPlayer(f_91073_, serverPlayer.m_36316_(), new ClientPacketListener());
        f_91073_.hostSetPlayer(f_91074_);
        f_91075_ = f_91074_;
        mirrorPlayer();
    }

    /** A respawn or a change of level: the screen closes, a new level and LocalPlayer with fresh capabilities. */
    public void hostRespawn() {
        m_91152_(null);
        hostJoin(Host.clientPlayer);
    }

    /** Disconnects: no player, level or screen. */
    public void hostLeave() {
        m_91152_(null);
        mirror = null;
        f_91074_ = null;
        f_91073_ = null;
        f_91075_ = null;
    }

    /**
     * The LocalPlayer's position, rotation, inventory and effects are copied straight from the
     * server player on each join and tick, rather than arriving in network packets.
     */
    private void mirrorPlayer() {
        LocalPlayer p = f_91074_;
        p.hostSetUUID(mirror.m_20148_());
        p.m_6034_(mirror.m_20185_(), mirror.m_20186_(), mirror.m_20189_());
        p.f_19854_ = mirror.f_19854_;
        p.f_19855_ = mirror.f_19855_;
        p.f_19856_ = mirror.f_19856_;
        p.hostSetRot(mirror.m_146908_(), mirror.m_146909_());
        p.m_20256_(mirror.m_20184_());
        p.f_19797_ = mirror.f_19797_;
        p.hostPermissionLevel = mirror.hostPermissionLevel;
        Inventory si = mirror.m_150109_(), ci = p.m_150109_();
        ci.hostSelected = si.hostSelected;
        for (int i = 0; i < si.hostSize(); i++) {
            ItemStack s = si.hostGetItem(i), c = ci.hostGetItem(i);
            if (c.m_41613_() != s.m_41613_() || !ItemStack.hostSameItemSameTags(c, s))
                ci.m_6836_(i, s.m_41777_());
        }
        for (MobEffectInstance c : new ArrayList<>(p.m_21220_())) {
            MobEffectInstance s = mirror.hostEffect(c.hostEffect());
            if (s == null || s.hostAmplifier() != c.hostAmplifier() || s.hostDuration() != c.hostDuration())
                p.m_21195_(c.hostEffect());
        }
        for (MobEffectInstance s : mirror.m_21220_())
            if (!p.m_21023_(s.hostEffect()))
                p.m_7292_(new MobEffectInstance(s.hostEffect(), s.hostDuration(), s.hostAmplifier(), s.hostAmbient(),
                        s.hostVisible(), s.hostShowIcon()));
    }

    /** One client tick (see the host contract). */
    public void hostTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (Host.clientPlayer == null) {
            if (f_91074_ != null)
                hostLeave();
        } else if (f_91074_ == null) {
            hostJoin(Host.clientPlayer);
        } else {
            mirrorPlayer();
        }
        if (f_91073_ != null)
            f_91073_.hostApplyBlockUpdates();
        if (f_91080_ instanceof AbstractContainerScreen<?> s)
            s.hostSync(mirror);
        if (f_91080_ != null)
            f_91080_.m_86600_();
        // Both player tick phases are posted back to back with no player update between them,
        // unlike the real client, where the player's tick runs between START and END.
        if (f_91074_ != null) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, f_91074_));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, f_91074_));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** One frame: world stages (RenderLevelStageEvent), HUD overlays, then the open screen. */
    public void hostRender() {
        frame = new ArrayList<>();
        GuiGraphics graphics = new GuiGraphics(frame);
        if (f_91073_ != null && f_91074_ != null) {
            PoseStack pose = new PoseStack();
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.hostAll())
                MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, camera));
            for (IGuiOverlay overlay : new ArrayList<>(RegisterGuiOverlaysEvent.hostOverlays()))
                overlay.render(gui, graphics, 1.0F, HOST_WIDTH, HOST_HEIGHT);
        }
        if (f_91080_ != null)
            f_91080_.m_88315_(graphics, (int) mouseX, (int) mouseY, 1.0F);
        lastFrame = frame;
    }

    /** The strings drawn in the last frame (world text, HUD, screen), in drawing order. */
    public List<String> hostLastFrame() {
        return lastFrame;
    }

    public void hostDrawText(String text) {
        frame.add(text);
    }

    /** A key press: to the open screen, else a click on every key mapping bound to that key. */
    public boolean hostPressKey(int keyCode) {
        if (f_91080_ != null)
            return f_91080_.m_7933_(keyCode, 0, 0);
        boolean any = false;
        for (KeyMapping k : RegisterKeyMappingsEvent.hostMappings()) {
            if (k.hostKey() == keyCode) {
                k.hostClick();
                any = true;
            }
        }
        return any;
    }

    /** Types text into the open screen, one character at a time. */
    public void hostType(String text) {
        for (char c : text.toCharArray())
            if (f_91080_ != null)
                f_91080_.hostCharTyped(c, 0);
    }

    public void hostMoveMouse(double x, double y) {
        mouseX = x;
        mouseY = y;
    }

    public boolean hostMouseDown(double x, double y, int button) {
        hostMoveMouse(x, y);
        return f_91080_ != null && f_91080_.m_6375_(x, y, button);
    }

    public boolean hostMouseUp(double x, double y, int button) {
        hostMoveMouse(x, y);
        return f_91080_ != null && f_91080_.m_6348_(x, y, button);
    }

    /** Left click (press and release) at a screen position. */
    public boolean hostClickAt(double x, double y) {
        boolean handled = hostMouseDown(x, y, 0);
        hostMouseUp(x, y, 0);
        return handled;
    }


    /** The use key (main hand): posts InteractionKeyMappingTriggered; true when the mod cancelled it. */
    public boolean hostUseKey() {
        if (f_91074_ == null || f_91080_ != null)
            return false;
        // Only the main hand is tried. When the event is not cancelled, nothing is then used or
        // placed, unlike the real client.
        return MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, USE_KEY, InteractionHand.MAIN_HAND));
    }
}
