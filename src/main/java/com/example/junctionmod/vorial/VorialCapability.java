/*
 * Holds one player's vorial amount and suppression flag, plus the values last sent to the client.
 * Every mutator clamps the amount at zero. addVorial also caps it at getMaxVorial, which derives
 * the limit from the player's TertserSkill level, the VOID_CALL event in theabyss:the_abyss and
 * the FRACTURED_SPARK effect. needsSync and markSynced let a caller send a packet only when the
 * amount or the flag has changed since the last markSynced. Only the amount is written to NBT.
 */
package com.example.junctionmod.vorial;

import com.example.junctionmod.effect.ModMobEffects;
import com.example.junctionmod.event.GlobalEventManager;
import com.example.junctionmod.event.GlobalEventType;
import com.example.junctionmod.tertserskill.TertserSkill;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;

public class VorialCapability {

    /**
     * Filled in by VorialEvents.onRegisterCapabilities; every capability lookup in these files
     * reads it.
     */
    public static Capability<VorialCapability> INSTANCE;

    private int vorial;
    private boolean isSuppressed = false;

    // Кэширование для избежания спама пакетов. -1 гарантирует первую синхронизацию.
    private int lastSyncedVorial = -1;
    /**
     * Starts false like isSuppressed, so the flag alone never forces the first sync.
     */
    private boolean lastSyncedSuppressed = false;

    public int getVorial() {
        return vorial;
    }

    public void consumeVorial(ServerPlayer serverPlayer, int amount) {
        // Забираем ровно ту сумму, которую потратил игрок
        this.vorial = Math.max(0, this.vorial - amount);
    }

    /**
     * Clamps only at zero, not at getMaxVorial, so a set can leave the amount above the limit
     * until the next addVorial.
     */
    public void setVorial(int amount) {
        this.vorial = Math.max(0, amount);
    }

    public void addVorial(Player player, int amount) {
        int max = getMaxVorial(player);
        // Clamping after the add also pulls an amount that is already above max down: vorial 300,
        // max 140 and amount 0 give 140.
        this.vorial = Math.max(0, Math.min(this.vorial + amount, max));
    }

    public void removeVorial(int amount) {
        this.vorial = Math.max(0, this.vorial - amount);
    }

    // =====================================
    // ЛОГИКА МАКСИМУМА ВОРИАЛЯ (С УВЕЛИЧЕННЫМ ЛИМИТОМ В АБИССЕ)
    // =====================================
    public static int getMaxVorial(Player player) {
        // Stays 200 when the player has no TertserSkill capability.
        AtomicInteger maxVorial = new AtomicInteger(200);

        player.getCapability(TertserSkill.INSTANCE).ifPresent(cap -> {
            int level = cap.getCurrentLevel();
            int calculatedMax = TertserSkill.getMaxVorialForLevel(level);

            // 1. Проверяем глобальное событие "Зов бездны" и находимся ли мы в Абиссе
            if (player instanceof ServerPlayer serverPlayer) {
                GlobalEventManager manager = GlobalEventManager.get(serverPlayer.m_284548_());

                if (manager.isEventActive(GlobalEventType.VOID_CALL)) {
                    // Проверяем, не находится ли игрок прямо сейчас в dimension "theabyss:the_abyss"
                    String dimId = serverPlayer.m_9236_().m_46472_().m_135782_().toString();
                    if (dimId.equals("theabyss:the_abyss")) {
                        // Replaces the level-based limit outright; the spark reduction below still
                        // applies to it, giving 1400.
                        calculatedMax = 2000; // Максимальный лимит внутри Абисса во время ивента
                    }
                }
            }

            // 2. Проверяем эффект Треснувшей искры
            if (player.m_21023_(ModMobEffects.FRACTURED_SPARK.get())) {
                // Снижаем лимит вориаля на 30%
                calculatedMax = (int) (calculatedMax * 0.70f);
            }

            // The FRACTURED_SPARK reduction above truncates through its int cast: a limit of 201
            // becomes 140.
            maxVorial.set(calculatedMax);
        });

        return maxVorial.get();
    }

    public boolean isSuppressed() {
        return isSuppressed;
    }

    public void setSuppressed(boolean suppressed) {
        this.isSuppressed = suppressed;
    }

    /**
     * Leaves the last-synced fields alone, so a fresh copy reports needsSync and is sent on the
     * next check.
     */
    public void copyFrom(VorialCapability other) {
        this.vorial = other.vorial;
        this.isSuppressed = other.isSuppressed;
    }

    public CompoundTag saveNBTData() {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128405_("vorial", vorial);
        return nbt;
    }

    public void loadNBTData(CompoundTag nbt) {
        vorial = nbt.m_128451_("vorial");
    }

    public boolean needsSync() {
        return lastSyncedVorial != vorial || lastSyncedSuppressed != isSuppressed;
    }

    public void markSynced() {
        lastSyncedVorial = vorial;
        lastSyncedSuppressed = isSuppressed;
    }
}
