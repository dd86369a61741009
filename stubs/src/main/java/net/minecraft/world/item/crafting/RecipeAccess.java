// Stand-in for Minecraft's RecipeAccess: a level's view of the recipes.
package net.minecraft.world.item.crafting;

public interface RecipeAccess {
}
