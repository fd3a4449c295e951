// Host stand-in for the Minecraft API: an active effect with duration and amplifier.
package net.minecraft.world.effect;

import net.minecraft.nbt.CompoundTag;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration, amplifier;
    private boolean ambient, visible, showIcon;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect; this.duration = duration; this.amplifier = amplifier;
        this.ambient = ambient; this.visible = visible; this.showIcon = showIcon;
    }

    public MobEffect hostEffect() { return effect; }
    public int hostDuration() { return duration; }
    public int hostAmplifier() { return amplifier; }
    public boolean hostAmbient() { return ambient; }
    public boolean hostVisible() { return visible; }
    public boolean hostShowIcon() { return showIcon; }

    /** Counts one tick down (-1 = infinite); false once it has run out. */
    public boolean hostTick() {
        if (duration == -1) return true;
        if (duration > 0) duration--;
        return duration > 0;
    }

    /** Upgrade by a newer instance of the same effect: higher amplifier wins, else a longer duration. */
    public boolean hostUpdate(MobEffectInstance other) {
        boolean changed = false;
        // No hidden effect is kept: Minecraft stores a weaker but longer instance, or the old one
        // when a stronger but shorter one arrives, and restores it once the stronger ends, whereas
        // here it is simply dropped.
        if (other.amplifier > amplifier) { amplifier = other.amplifier; duration = other.duration; changed = true; }
        else if (other.amplifier == amplifier && longer(other.duration, duration)) { duration = other.duration; changed = true; }
        if (!other.ambient && ambient || changed) { ambient = other.ambient; changed = true; }
        if (other.visible != visible) { visible = other.visible; changed = true; }
        if (other.showIcon != showIcon) { showIcon = other.showIcon; changed = true; }
        return changed;
    }

    private static boolean longer(int a, int b) { return b != -1 && (a == -1 || a > b); }

    public CompoundTag hostSave() {
        CompoundTag t = new CompoundTag();
        t.m_128359_("Id", effect.hostId());
        t.m_128405_("Amplifier", amplifier);
        t.m_128405_("Duration", duration);
        t.m_128379_("Ambient", ambient);
        t.m_128379_("ShowParticles", visible);
        t.m_128379_("ShowIcon", showIcon);
        return t;
    }

    public static MobEffectInstance hostLoad(CompoundTag t) {
        MobEffect e = MobEffect.hostById(t.m_128461_("Id"));
        return e == null ? null : new MobEffectInstance(e, t.m_128451_("Duration"), t.m_128451_("Amplifier"),
                t.m_128471_("Ambient"), t.m_128471_("ShowParticles"), t.m_128471_("ShowIcon"));
    }

    @Override public String toString() { return effect.hostId() + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
