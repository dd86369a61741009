// Stand-in for FML's FMLPaths: the run's folders; the config folder is ./config or the system property fml.configDir.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        var path = Path.of(System.getProperty("fml.configDir", "config"));
        try {
            return Files.createDirectories(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
