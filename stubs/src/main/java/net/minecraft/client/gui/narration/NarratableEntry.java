// Host stand-in for the Minecraft API: narratable GUI element (marker).
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
