// Stand-in for Minecraft's PlacementInfo: how the recipe book places a recipe's ingredients.
package net.minecraft.world.item.crafting;

import java.util.List;

public record PlacementInfo(List<Ingredient> ingredients, boolean isImpossibleToPlace) {
    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo(List.of(), true);

    public static PlacementInfo create(List<Ingredient> ingredients) {
        return new PlacementInfo(ingredients, ingredients.stream().anyMatch(Ingredient::isEmpty));
    }
}
