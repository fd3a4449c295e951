// Host stand-in for the Minecraft API: a level's SavedData files (<folder>/<name>.dat).
package net.minecraft.world.level.storage;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.HostNbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path folder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path folder) { this.folder = folder; }

    /** Cached per name; loaded from the file's "data" tag, else created. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) return (T) cached;
        CompoundTag file = HostNbtIo.read(folder.resolve(name + ".dat"));
        // A loader that returns null gives null here and nothing is cached, while Minecraft falls
        // back to the create function.
        T data = file != null ? load.apply(file.m_128469_("data")) : create.get();
        if (data != null) cache.put(name, data);
        return data;
    }

    /** Writes every dirty SavedData. */
    public void hostSave() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (!e.getValue().hostIsDirty()) continue;
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", e.getValue().m_7176_(new CompoundTag()));
            // Only the data tag is written here, while Minecraft's SavedData save also adds a
            // DataVersion entry.
            HostNbtIo.write(root, folder.resolve(e.getKey() + ".dat"));
            e.getValue().hostSetDirty(false);
        }
    }
}
