// Stand-in for Minecraft's game test runner: runs each test in its own area, ticking the server until it succeeds, throws or passes its tick limit.
package net.minecraft.gametest.framework;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

public final class GameTestRunner {
    public record Result(int passed, int failed) {}

    public static Result runAll(MinecraftServer server, Map<Identifier, GameTestInstance> tests) {
        int passed = 0, failed = 0, index = 0;
        for (var entry : tests.entrySet()) {
            var helper = new GameTestHelper(server.overworld(), new BlockPos(1000 + 64 * index++, 64, 1000));
            String failure = null;
            try {
                // setupTicks and required go unused: Minecraft waits setupTicks before running a
                // test, and optional tests' failures don't fail the run.
                entry.getValue().run(helper);
                for (int tick = 0; !helper.hasSucceeded(); tick++) {
                    if (tick >= entry.getValue().info().maxTicks()) throw new GameTestAssertException("Timed out after " + tick + " ticks");
                    server.tickServer();
                    helper.tick();
                }
            } catch (RuntimeException | AssertionError e) {
                failure = e.toString();
            }
            if (failure == null) passed++;
            else failed++;
            System.out.println((failure == null ? "PASS " : "FAIL ") + entry.getKey() + (failure == null ? "" : ": " + failure));
        }
        return new Result(passed, failed);
    }
}
