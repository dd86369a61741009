// Stand-in for Placebo's DynamicHolder: a reference by id into a registry, resolved when read (null while unbound).
package dev.shadowsoffire.placebo.dynreg;

import java.util.function.Function;

import net.minecraft.resources.Identifier;

public final class DynamicHolder<T> {
    private final Function<Identifier, T> registry;
    private final Identifier id;

    public DynamicHolder(Function<Identifier, T> registry, Identifier id) {
        this.registry = registry;
        this.id = id;
    }

    public T get() { return id == null ? null : registry.apply(id); }
}
