/*
 * Starts the launcher in a child JVM and reads its output. With game tests on, the run must report
 * every test passed: 21 with the test class path alone and 22 when the Apotheosis classes are
 * added. With tests off, a server config holding a value the config rejects, a non-boolean and a
 * valid value must be read, the rejected entries reported in the output, and the file rewritten
 * with defaults in their place.
 */
package com.zalridor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Runs the README's start command, each time in a JVM of its own. */
class StartTest {
    @Test
    void startCommandPassesEveryGameTestWithAndWithoutApotheosis() throws Exception {
        assertEquals("21 passed, 0 failed", start(System.getProperty("java.class.path")));
        // Adds the directory named by the apotheosis.classes property with the platform's path
        // separator; the extra game test makes 22.
        assertEquals("22 passed, 0 failed", start(System.getProperty("java.class.path") + File.pathSeparator + System.getProperty("apotheosis.classes")));
    }

    @Test
    void serverConfigIsReadAndAWrongOrOutOfRangeValueIsSavedBackAsItsDefault() throws Exception {
        var folder = Files.createTempDirectory("zalridor-start");
        var file = Files.createDirectories(folder.resolve("world/serverconfig")).resolve("zalridor-server.toml");
        // Writes three entries: woodCycleTicks 5 and the string "yes" for particles are reset in
        // the file, while experienceCapacity 3 is kept.
        Files.writeString(file, "woodCycleTicks = 5\nparticles = \"yes\"\nexperienceCapacity = 3\n");
        var output = run(folder, "-Dzalridor.tests=false", System.getProperty("java.class.path"));
        var config = Files.readString(file);
        // The output must show the two reset entries with the values they had and must not mention
        // experienceCapacity.
        assertTrue(output.contains("woodCycleTicks = 5") && output.contains("particles = yes") && !output.contains("experienceCapacity = 3"), output);
        // The saved file must hold 400 and true in place of the bad values, keep 3, and carry
        // comment lines such as #Generate XP.
        assertTrue(config.contains("woodCycleTicks = 400") && config.contains("particles = true") && config.contains("experienceCapacity = 3") && config.contains("#Generate XP"), config);
    }

    private static String start(String classPath) throws Exception {
        var output = run(Files.createTempDirectory("zalridor-start"), "-Dzalridor.tests=true", classPath);
        // Keeps the last line matching "N passed, M failed"; when none matches, the whole output
        // is returned so the failed assertion shows it.
        return output.lines().filter(line -> line.matches("\\d+ passed, \\d+ failed")).reduce((first, last) -> last).orElse(output);
    }

    // Runs the README's start command in the folder with its input closed, so a server without game tests stops at once.
    private static String run(Path folder, String property, String classPath) throws Exception {
        var java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // Error output is merged into standard output so one stream captures everything.
        var process = new ProcessBuilder(java, property, "-cp", classPath, "net.neoforged.fml.loading.Launcher").directory(folder.toFile()).redirectErrorStream(true).start();
        process.getOutputStream().close();
        // All output is read before waitFor, so the child cannot stall on a full output pipe while
        // the parent waits for it.
        var output = new String(process.getInputStream().readAllBytes());
        // A non-zero exit fails the test and prints the child's output.
        assertEquals(0, process.waitFor(), output);
        return output;
    }
}
