// Host stand-in for the Minecraft API: per-world data saved in the world folder.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    public SavedData() { }

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() { dirty = true; }

    public boolean hostIsDirty() { return dirty; }

    public void hostSetDirty(boolean dirty) { this.dirty = dirty; }
}
