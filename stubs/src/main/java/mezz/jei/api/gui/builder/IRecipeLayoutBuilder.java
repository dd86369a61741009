// Stand-in for JEI's IRecipeLayoutBuilder: a category places its recipe's slots through it.
package mezz.jei.api.gui.builder;

public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addInputSlot(int x, int y);
}
