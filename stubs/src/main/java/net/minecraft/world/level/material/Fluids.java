// Stand-in for Minecraft's Fluids: the host's fluids this mod needs.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Only empty and water exist; Minecraft also has lava.
 */
public final class Fluids {
    public static final Fluid EMPTY = register("empty"), WATER = register("water");

    public static void bootstrap() {}

    private static Fluid register(String name) {
        var fluid = new Fluid();
        BuiltInRegistries.FLUID.register(Identifier.withDefaultNamespace(name), fluid);
        return fluid;
    }
}
