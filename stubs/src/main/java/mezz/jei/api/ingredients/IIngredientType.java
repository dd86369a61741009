// Stand-in for JEI's IIngredientType: a kind of ingredient, by the class its values have.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
