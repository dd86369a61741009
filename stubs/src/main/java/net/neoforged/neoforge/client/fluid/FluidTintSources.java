// Stand-in for NeoForge's FluidTintSources: a constant tint.
package net.neoforged.neoforge.client.fluid;

public final class FluidTintSources {
    public static FluidTintSource constant(int argb) { return () -> argb; }
}
