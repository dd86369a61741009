// Stand-in for Minecraft's SimpleJsonResourceReloadListener: decodes every JSON file of one folder; a file that does not decode is logged and skipped.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener<T> implements PreparableReloadListener {
    private final Codec<T> codec;
    private final FileToIdConverter converter;

    protected SimpleJsonResourceReloadListener(Codec<T> codec, FileToIdConverter converter) {
        this.codec = codec;
        this.converter = converter;
    }

    @Override
    public void reload(ResourceManager manager) {
        var decoded = new TreeMap<Identifier, T>();
        manager.listResources(converter.prefix(), converter::matches).forEach((file, text) -> {
            var id = converter.fileToId(file);
            try {
                decoded.put(id, codec.parse(JsonOps.INSTANCE, JsonParser.parseString(text)).getOrThrow());
            } catch (RuntimeException e) {
                LogUtils.getLogger().error("Couldn't parse data file '{}' from '{}'", id, file, e);
            }
        });
        // Decoding and applying both run here on the calling thread with an empty profiler, where
        // Minecraft prepares off-thread and applies later.
        apply(decoded, manager, ProfilerFiller.EMPTY);
    }

    protected abstract void apply(Map<Identifier, T> data, ResourceManager manager, ProfilerFiller profiler);
}
