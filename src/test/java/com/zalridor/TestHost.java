package com.zalridor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.Launcher;

/** Boots the stand-in host once per test JVM, on the client side, with its config and world in a temporary folder. */
final class TestHost {
    static Launcher.Booted boot() {
        if (System.getProperty("fml.configDir") == null) {
            try {
                var run = Files.createTempDirectory("zalridor-run");
                System.setProperty("fml.configDir", run.resolve("config").toString());
                System.setProperty("fml.worldDir", run.resolve("world").toString());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return Launcher.boot(Dist.CLIENT);
    }
}
