// Stand-in for Minecraft's ContextKeySet: the parameters a context must carry.
package net.minecraft.util.context;

import java.util.Set;

public record ContextKeySet(Set<ContextKey<?>> required) {
}
