// Stand-in for Minecraft's TagValueOutput: ValueOutput into a CompoundTag, codec values written as JSON.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.nbt.CompoundTag;

public record TagValueOutput(CompoundTag tag) implements ValueOutput {
    @Override public void putInt(String key, int value) { tag.putInt(key, value); }
    @Override public void putString(String key, String value) { tag.putString(key, value); }
    @Override public <T> void store(String key, Codec<T> codec, T value) { tag.put(key, codec.encodeStart(JsonOps.INSTANCE, value).getOrThrow()); }
}
