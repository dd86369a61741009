// Stand-in for Minecraft's CustomRecipe: a crafting recipe written in code.
package net.minecraft.world.item.crafting;

public abstract class CustomRecipe implements CraftingRecipe {
    @Override public boolean isSpecial() { return true; }
    @Override public PlacementInfo placementInfo() { return PlacementInfo.NOT_PLACEABLE; }
    @Override public CraftingBookCategory category() { return CraftingBookCategory.MISC; }
    @Override public abstract RecipeSerializer<? extends CustomRecipe> getSerializer();
}
