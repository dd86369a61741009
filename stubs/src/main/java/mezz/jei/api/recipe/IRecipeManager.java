// Stand-in for JEI's IRecipeManager: handed to a category when JEI asks for its recipe codec.
package mezz.jei.api.recipe;

public interface IRecipeManager {}
