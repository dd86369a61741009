// Stand-in for Minecraft's Recipe: matching an input and assembling a result.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);
    /**
     * Takes no registry lookup here, unlike Minecraft's assemble.
     */
    ItemStack assemble(T input);
    RecipeSerializer<? extends Recipe<T>> getSerializer();
    RecipeType<? extends Recipe<T>> getType();
    PlacementInfo placementInfo();

    default boolean isSpecial() { return false; }
    default boolean showNotification() { return true; }
    default List<RecipeDisplay> display() { return List.of(); }
}
