// Stand-in for NeoForge's FluidTintSource: the colour a fluid is tinted with.
package net.neoforged.neoforge.client.fluid;

@FunctionalInterface
public interface FluidTintSource {
    int color();
}
