// Stand-in for Minecraft's ValueOutput: writing saved values.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueOutput {
    void putInt(String key, int value);
    void putString(String key, String value);
    <T> void store(String key, Codec<T> codec, T value);
}
