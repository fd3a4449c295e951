// Host stand-in for the Minecraft API: int values a menu syncs to its client copy.
package net.minecraft.world.inventory;

public interface ContainerData {
    int m_6413_(int index);
    void m_8050_(int index, int value);
    int m_6499_();
}
