// Stand-in for Minecraft's CraftingInput: a crafting grid, row by row.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record CraftingInput(int width, int height, List<ItemStack> items) implements RecipeInput {
    /**
     * Keeps the grid as given; Minecraft's version trims empty outer rows and columns first.
     */
    public static CraftingInput of(int width, int height, List<ItemStack> items) { return new CraftingInput(width, height, List.copyOf(items)); }

    @Override public ItemStack getItem(int index) { return items.get(index); }
    public ItemStack getItem(int column, int row) { return items.get(column + row * width); }
    @Override public int size() { return items.size(); }
    public int ingredientCount() { return (int) items.stream().filter(stack -> !stack.isEmpty()).count(); }
}
