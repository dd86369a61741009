// Stand-in for Minecraft's LootContext: a loot roll's parameters, random source and (NeoForge) queried table id.
package net.minecraft.world.level.storage.loot;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.context.ContextKey;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;
    private Identifier queriedLootTableId;

    private LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    public RandomSource getRandom() { return random; }
    public ServerLevel getLevel() { return params.getLevel(); }
    public float getLuck() { return params.getLuck(); }
    public boolean hasParameter(ContextKey<?> key) { return params.contextMap().has(key); }
    public <T> T getParameter(ContextKey<T> key) { return params.contextMap().getOrThrow(key); }
    public <T> T getOptionalParameter(ContextKey<T> key) { return params.contextMap().getOptional(key); }
    public void setQueriedLootTableId(Identifier id) { queriedLootTableId = id; }

    public static class Builder {
        private final LootParams params;
        private RandomSource random;

        public Builder(LootParams params) { this.params = params; }

        public Builder withOptionalRandomSource(RandomSource random) { this.random = random; return this; }
        /**
         * The randomSequence argument is ignored, so without an explicit source the level's random
         * is used, unlike Minecraft, which draws from that named random sequence.
         */
        public LootContext create(Optional<Identifier> randomSequence) { return new LootContext(params, random != null ? random : params.getLevel().getRandom()); }
    }
}
