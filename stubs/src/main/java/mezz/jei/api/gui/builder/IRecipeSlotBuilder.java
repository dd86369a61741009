// Stand-in for JEI's IRecipeSlotBuilder: fills one slot with the ingredients it shows in turn.
package mezz.jei.api.gui.builder;

import java.util.List;
import mezz.jei.api.ingredients.IIngredientType;
import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotBuilder {
    <I> IRecipeSlotBuilder add(IIngredientType<I> type, I ingredient);
    IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks);
}
