/*
 * Lists the anomaly kinds, each pairing display text with a boss bar colour. NONE must stay first,
 * because startRandomEvent skips index 0 and saves store the ordinal.
 */
package com.example.junctionmod.event;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public enum GlobalEventType {
    NONE("Нет аномалий", BossEvent.BossBarColor.WHITE),
    GREAT_FROST("Великий Мороз", BossEvent.BossBarColor.BLUE),
    VORIAL_TIDES("Приливы Вориаля", BossEvent.BossBarColor.BLUE),
    VOID_CALL("Зов Пустоты", BossEvent.BossBarColor.PURPLE),
    SOLAR_FLARE("Солнечный Ожог", BossEvent.BossBarColor.YELLOW);
    
    private final String displayName;
    private final BossEvent.BossBarColor color;
    
    GlobalEventType(String displayName, BossEvent.BossBarColor color) {
        this.displayName = displayName;
        this.color = color;
    }
    
    public Component getDisplayName() {
        // A new text component is built from the stored string on every call.
        return Component.m_237113_(displayName);
    }
    
    public BossEvent.BossBarColor getColor() {
        return color;
    }
}
