package com.zalridor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Runs the README's start command with the game tests on, each time in a JVM of its own. */
class StartTest {
    @Test
    void startCommandPassesEveryGameTestWithAndWithoutApotheosis() throws Exception {
        assertEquals("21 passed, 0 failed", start(System.getProperty("java.class.path")));
        assertEquals("22 passed, 0 failed", start(System.getProperty("java.class.path") + File.pathSeparator + System.getProperty("apotheosis.classes")));
    }

    private static String start(String classPath) throws Exception {
        var java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        var process = new ProcessBuilder(java, "-Dzalridor.tests=true", "-cp", classPath, "net.neoforged.fml.loading.Launcher")
                .directory(Files.createTempDirectory("zalridor-start").toFile()).redirectErrorStream(true).start();
        var output = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), output);
        return output.lines().filter(line -> line.matches("\\d+ passed, \\d+ failed")).reduce((first, last) -> last).orElse(output);
    }
}
