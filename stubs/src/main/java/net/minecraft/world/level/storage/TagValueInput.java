// Stand-in for Minecraft's TagValueInput: ValueInput over a CompoundTag, codec values read through JSON.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.nbt.CompoundTag;

public record TagValueInput(CompoundTag tag) implements ValueInput {
    @Override public int getIntOr(String key, int fallback) { return tag.getIntOr(key, fallback); }
    @Override public String getStringOr(String key, String fallback) { return tag.getStringOr(key, fallback); }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Object value = tag.get(key);
        if (value == null) return Optional.empty();
        // Values that are not compounds, JSON or Integer reach the codec as strings, unlike
        // Minecraft's NBT ops, which keep numbers numeric.
        JsonElement json = value instanceof CompoundTag compound ? compound.toJson() : value instanceof JsonElement element ? element
                : value instanceof Integer i ? new JsonPrimitive(i) : new JsonPrimitive(value.toString());
        var result = codec.parse(JsonOps.INSTANCE, json);
        result.error().ifPresent(error -> LogUtils.getLogger().error("Failed to read {}: {}", key, error.message()));
        return result.result();
    }
}
