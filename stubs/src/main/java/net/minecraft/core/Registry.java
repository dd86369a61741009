// Stand-in for Minecraft's registries: ids, numeric ids, holders and tags of one kind of object.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> implements HolderLookup.RegistryLookup<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Identifier defaultId;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byNumber = new ArrayList<>();
    private Map<TagKey<T>, List<Holder<T>>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key, Identifier defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /**
     * This registry never freezes, so registering still works at any time, unlike Minecraft, which
     * throws once its registries are frozen.
     */
    public Holder.Reference<T> register(Identifier id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.identifier());
        var holder = new Holder.Reference<>(this, ResourceKey.create(key, id), value);
        byId.put(id, holder);
        byValue.put(value, holder);
        byNumber.add(value);
        return holder;
    }

    /**
     * With a default id set, this still gives null for an unregistered value, whereas Minecraft's
     * defaulted registry gives the default key.
     */
    public Identifier getKey(T value) {
        var holder = byValue.get(value);
        return holder == null ? null : holder.key().identifier();
    }

    public T getValue(Identifier id) {
        var holder = id == null ? null : byId.get(id);
        return holder != null ? holder.value() : defaultId == null || !byId.containsKey(defaultId) ? null : byId.get(defaultId).value();
    }

    public boolean containsKey(Identifier id) { return byId.containsKey(id); }
    /**
     * Both lookups give -1 or null for a missing value or id even when a default exists, whereas
     * Minecraft's defaulted registry falls back to the default entry.
     */
    public int getId(T value) { return byNumber.indexOf(value); }
    public T byId(int id) { return id >= 0 && id < byNumber.size() ? byNumber.get(id) : null; }
    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return Optional.ofNullable(byId.get(key.identifier())); }
    public Holder<T> wrapAsHolder(T value) { return byValue.containsKey(value) ? byValue.get(value) : new Holder.Direct<>(value); }

    @Override
    public Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        return get(key).orElseThrow(() -> new IllegalStateException("Missing key in " + this.key.identifier() + ": " + key.identifier()));
    }

    @Override
    public HolderSet.Named<T> getOrThrow(TagKey<T> tag) { return new HolderSet.Named<>(tag, tags.getOrDefault(tag, List.of())); }

    boolean isInTag(Holder<T> holder, TagKey<T> tag) { return tags.getOrDefault(tag, List.of()).contains(holder); }

    public void bindTags(Map<TagKey<T>, List<Holder<T>>> tags) { this.tags = tags; }
}
