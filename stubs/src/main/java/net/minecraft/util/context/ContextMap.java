// Stand-in for Minecraft's ContextMap: typed parameters by key.
package net.minecraft.util.context;

import java.util.Map;
import java.util.NoSuchElementException;

public record ContextMap(Map<ContextKey<?>, Object> values) {
    @SuppressWarnings("unchecked")
    public <T> T getOrThrow(ContextKey<T> key) {
        var value = (T) values.get(key);
        if (value == null) throw new NoSuchElementException(key.name());
        return value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getOptional(ContextKey<T> key) { return (T) values.get(key); }
    public boolean has(ContextKey<?> key) { return values.containsKey(key); }
}
