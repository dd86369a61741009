// Stand-in for NeoForge's DeferredHolder: a registry entry looked up once the registry is filled.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<? extends Registry<R>> registryKey;
    private final ResourceKey<R> key;

    protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, Identifier id) {
        this.registryKey = registryKey;
        this.key = ResourceKey.create(registryKey, id);
    }

    @SuppressWarnings("unchecked")
    private Registry<R> registry() { return (Registry<R>) BuiltInRegistries.registry(registryKey); }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        var value = registry().getValue(key.identifier());
        if (value == null || !registry().containsKey(key.identifier())) throw new NullPointerException("Trying to access unbound value: " + key.identifier());
        return (T) value;
    }

    public Identifier getId() { return key.identifier(); }
    @Override public R value() { return get(); }
    @Override public boolean is(TagKey<R> tag) { return registry().getOrThrow(key).is(tag); }
    @Override public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }
}
