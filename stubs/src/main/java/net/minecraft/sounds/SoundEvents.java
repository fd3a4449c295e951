// Host stand-in for the Minecraft API: the sound events used (identity only).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public class SoundEvents {
    private static final ResourceKey<Registry<SoundEvent>> KEY = ResourceKey.m_135788_(new net.minecraft.resources.ResourceLocation("sound_event"));
    public static final SoundEvent f_11668_ = SoundEvent.hostOf("block.anvil.land");
    public static final SoundEvent f_11736_ = SoundEvent.hostOf("block.beacon.activate");
    public static final SoundEvent f_11737_ = SoundEvent.hostOf("block.beacon.ambient");
    public static final SoundEvent f_11738_ = SoundEvent.hostOf("block.beacon.deactivate");
    /**
     * This and the other host.-prefixed ids name no Minecraft sound, so their locations differ
     * from the real fields'.
     */
    public static final SoundEvent f_11768_ = SoundEvent.hostOf("host.f_11768");
    public static final SoundEvent f_11852_ = SoundEvent.hostOf("entity.enderman.teleport");
    public static final SoundEvent f_11862_ = SoundEvent.hostOf("entity.evoker.cast_spell");
    public static final SoundEvent f_11913_ = SoundEvent.hostOf("entity.generic.explode");
    public static final SoundEvent f_11937_ = SoundEvent.hostOf("block.fire.extinguish");
    public static final SoundEvent f_11983_ = SoundEvent.hostOf("host.f_11983");
    public static final SoundEvent f_12001_ = SoundEvent.hostOf("host.f_12001");
    public static final SoundEvent f_12018_ = SoundEvent.hostOf("entity.item.break");
    public static final SoundEvent f_12275_ = SoundEvent.hostOf("entity.player.levelup");
    public static final SoundEvent f_12376_ = SoundEvent.hostOf("block.respawn_anchor.charge");
    public static final SoundEvent f_12404_ = SoundEvent.hostOf("host.f_12404");
    public static final SoundEvent f_12496_ = SoundEvent.hostOf("ui.toast.challenge_complete");
    public static final SoundEvent f_12513_ = SoundEvent.hostOf("item.totem.use");
    public static final SoundEvent f_12644_ = SoundEvent.hostOf("entity.zombie_villager.cure");
    public static final SoundEvent f_144098_ = SoundEvent.hostOf("block.candle.extinguish");
    public static final SoundEvent f_144242_ = SoundEvent.hostOf("block.amethyst_block.break");
    public static final SoundEvent f_144243_ = SoundEvent.hostOf("block.amethyst_block.chime");
    public static final SoundEvent f_215762_ = SoundEvent.hostOf("entity.warden.heartbeat");
    public static final SoundEvent f_215771_ = SoundEvent.hostOf("entity.warden.sonic_boom");
    public static final SoundEvent f_276532_ = SoundEvent.hostOf("host.f_276532");
    public static final Holder.Reference<SoundEvent> f_12209_ = ref("block.note_block.bass");
    public static final Holder.Reference<SoundEvent> f_12210_ = ref("block.note_block.bell");
    public static final Holder.Reference<SoundEvent> f_12214_ = ref("block.note_block.harp");
    public static final Holder.Reference<SoundEvent> f_12215_ = ref("block.note_block.hat");
    public static final Holder.Reference<SoundEvent> f_12490_ = ref("ui.button.click");

    /**
     * The holder is not put into any registry, whereas Minecraft registers every sound event and
     * hands out the registry's holder.
     */
    private static Holder.Reference<SoundEvent> ref(String id) {
        SoundEvent e = SoundEvent.hostOf(id);
        return new Holder.Reference<>(ResourceKey.m_135785_(KEY, e.hostLocation()), e);
    }
}
