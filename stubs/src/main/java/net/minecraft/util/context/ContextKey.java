// Stand-in for Minecraft's ContextKey: a typed parameter name.
package net.minecraft.util.context;

public record ContextKey<T>(String name) {
    @Override public boolean equals(Object o) { return this == o; }
    @Override public int hashCode() { return System.identityHashCode(this); }
}
