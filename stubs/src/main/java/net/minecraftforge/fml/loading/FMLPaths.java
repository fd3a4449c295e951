// Host stand-in for the Forge API: game folders.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    CONFIGDIR;

    /** System property junction.configdir, else run/config under the working directory; created on demand. */
    public Path get() {
        String p = System.getProperty("junction.configdir");
        Path dir = (p != null && !p.isEmpty() ? Paths.get(p) : Paths.get("run", "config")).toAbsolutePath();
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }
}
