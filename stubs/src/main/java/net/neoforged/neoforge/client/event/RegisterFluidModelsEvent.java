// Stand-in for NeoForge's RegisterFluidModelsEvent: fired on the mod bus to give fluids their models.
package net.neoforged.neoforge.client.event;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.core.Holder;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.Event;

public class RegisterFluidModelsEvent extends Event {
    public static final Map<Fluid, FluidModel.Unbaked> MODELS = new HashMap<>();

    @SafeVarargs
    public final void register(FluidModel.Unbaked model, Holder<Fluid>... fluids) {
        for (var fluid : fluids) MODELS.put(fluid.value(), model);
    }
}
