// Stand-in for Minecraft's ClientLevel: the client's own copy of the level, holding its own block entities.
package net.minecraft.client.multiplayer;

import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final RecipeAccess recipes = new RecipeAccess() {};

    public ClientLevel() { super(true); }

    @Override public RecipeAccess recipeAccess() { return recipes; }
}
