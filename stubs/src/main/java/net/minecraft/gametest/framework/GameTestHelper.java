// Stand-in for Minecraft's GameTestHelper: a test's view of its own area of the level.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class GameTestHelper {
    private record Task(long tick, Runnable action) {}

    private final ServerLevel level;
    private final BlockPos origin;
    private final List<Task> tasks = new ArrayList<>();
    private long tick;
    private boolean succeeded;

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() { return level; }
    public BlockPos absolutePos(BlockPos relative) { return origin.offset(relative); }
    public void setBlock(BlockPos relative, Block block) { setBlock(relative, block.defaultBlockState()); }
    public void setBlock(BlockPos relative, BlockState state) { level.setBlock(absolutePos(relative), state, 3); }

    public <T extends BlockEntity> T getBlockEntity(BlockPos relative, Class<T> type) {
        var blockEntity = level.getBlockEntity(absolutePos(relative));
        if (!type.isInstance(blockEntity)) throw new GameTestAssertException("Expected " + type.getSimpleName() + " at " + relative + ", found " + blockEntity);
        return type.cast(blockEntity);
    }

    public void assertTrue(boolean condition, String message) { if (!condition) throw new GameTestAssertException(message); }
    public void succeed() { succeeded = true; }
    public boolean hasSucceeded() { return succeeded; }
    /**
     * Delays count this helper's own ticks, so a task runs only after tick() has been called that
     * many times; Minecraft's helper is driven by the test runner instead.
     */
    public void runAfterDelay(long ticks, Runnable action) { tasks.add(new Task(tick + ticks, action)); }

    // Advances the test's clock by one tick and runs the tasks that are due.
    public void tick() {
        tick++;
        for (var task : List.copyOf(tasks)) if (task.tick() <= tick) { tasks.remove(task); task.action().run(); }
    }
}
