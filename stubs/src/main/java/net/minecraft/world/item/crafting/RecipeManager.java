// Stand-in for Minecraft's RecipeManager: the server's loaded recipes.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.level.Level;

public final class RecipeManager implements RecipeAccess {
    private RecipeMap recipes = new RecipeMap(List.of());

    public void replace(List<RecipeHolder<?>> loaded) { recipes = new RecipeMap(List.copyOf(loaded)); }
    public RecipeMap recipeMap() { return recipes; }

    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return recipes.getRecipesFor(type, input, level).findFirst();
    }
}
