// Host stand-in for the Minecraft API: a key binding with a queue of clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final int key;
    private int clicks;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = keyCode;
    }

    public boolean m_90859_() {
        if (clicks == 0)
            return false;
        clicks--;
        return true;
    }

    /** Queues one press (consumed by m_90859_). */
    public void hostClick() {
        clicks++;
    }

    public String hostName() {
        return name;
    }

    public int hostKey() {
        return key;
    }
}
