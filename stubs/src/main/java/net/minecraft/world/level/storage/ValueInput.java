// Stand-in for Minecraft's ValueInput: reading saved values.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;

public interface ValueInput {
    int getIntOr(String key, int fallback);
    String getStringOr(String key, String fallback);
    <T> Optional<T> read(String key, Codec<T> codec);
}
