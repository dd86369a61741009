// Stand-in for Minecraft's LootParams: the level, the typed parameters and the luck of a loot roll.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;
import net.minecraft.util.context.ContextKeySet;
import net.minecraft.util.context.ContextMap;

public final class LootParams {
    private final ServerLevel level;
    private final ContextMap params;
    private final float luck;

    private LootParams(ServerLevel level, ContextMap params, float luck) {
        this.level = level;
        this.params = params;
        this.luck = luck;
    }

    public ServerLevel getLevel() { return level; }
    public ContextMap contextMap() { return params; }
    public float getLuck() { return luck; }

    public static class Builder {
        private final ServerLevel level;
        private final Map<ContextKey<?>, Object> params = new HashMap<>();
        private float luck;

        public Builder(ServerLevel level) { this.level = level; }

        public <T> Builder withParameter(ContextKey<T> key, T value) { params.put(key, value); return this; }
        public Builder withLuck(float luck) { this.luck = luck; return this; }

        public LootParams create(ContextKeySet required) {
            // Only missing required keys are checked; Minecraft also rejects parameters outside
            // the set's allowed keys.
            for (var key : required.required()) if (!params.containsKey(key)) throw new IllegalArgumentException("Missing required loot parameter " + key.name());
            return new LootParams(level, new ContextMap(Map.copyOf(params)), luck);
        }
    }
}
