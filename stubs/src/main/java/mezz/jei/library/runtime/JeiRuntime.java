// Stand-in for JEI's runtime: what the plugins registered (categories, recipes, catalysts), and a recipe laid out and drawn.
package mezz.jei.library.runtime;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.ICodecHelper;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class JeiRuntime implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration, IJeiHelpers, IGuiHelper {
    /**
     * This drawable only holds its type and ingredient and is never drawn, while JEI's drawable
     * from createDrawableIngredient renders the ingredient as a 16 by 16 icon.
     */
    public record DrawableIngredient<V>(IIngredientType<V> type, V ingredient) implements IDrawable {}

    public record Slot(String role, int x, int y, List<Object> ingredients) implements IRecipeSlotBuilder {
        public <I> IRecipeSlotBuilder add(IIngredientType<I> type, I ingredient) {
            ingredients.add(type.getIngredientClass().cast(Objects.requireNonNull(ingredient)));
            return this;
        }
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks) {
            stacks.forEach(stack -> add(VanillaTypes.ITEM_STACK, stack));
            return this;
        }
    }

    public record Layout(List<Slot> slots) implements IRecipeLayoutBuilder, IRecipeSlotsView {
        public IRecipeSlotBuilder addInputSlot(int x, int y) {
            Slot slot = new Slot("input", x, y, new ArrayList<>());
            slots.add(slot);
            return slot;
        }
    }

    public record Shown(Layout layout, GuiGraphicsExtractor graphics) {}

    private static JeiRuntime current;
    private final List<IModPlugin> plugins;
    private final Map<Identifier, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<Identifier, List<Object>> recipes = new LinkedHashMap<>();
    private final Map<Identifier, List<ItemStack>> catalysts = new LinkedHashMap<>();

    private JeiRuntime(List<IModPlugin> plugins) { this.plugins = List.copyOf(plugins); }

    /**
     * Only the category, recipe and catalyst phases run, each across all plugins before the next.
     * JEI also calls plugins' other hooks, such as onRuntimeAvailable, which this IModPlugin does
     * not declare.
     */
    public static void start(List<IModPlugin> plugins) {
        JeiRuntime runtime = new JeiRuntime(plugins);
        runtime.plugins.forEach(plugin -> plugin.registerCategories(runtime));
        runtime.plugins.forEach(plugin -> plugin.registerRecipes(runtime));
        runtime.plugins.forEach(plugin -> plugin.registerRecipeCatalysts(runtime));
        current = runtime;
    }

    public static JeiRuntime get() {
        if (current == null) throw new IllegalStateException("JEI has not started: the client has not received its data");
        return current;
    }

    public void addRecipeCategories(IRecipeCategory<?>... added) {
        for (IRecipeCategory<?> category : added)
            if (categories.putIfAbsent(category.getRecipeType().getUid(), category) != null)
                throw new IllegalArgumentException("Two categories for recipe type " + category.getRecipeType().getUid());
    }
    public IJeiHelpers getJeiHelpers() { return this; }
    public IGuiHelper getGuiHelper() { return this; }
    public <V> IDrawable createDrawableIngredient(IIngredientType<V> type, V ingredient) { return new DrawableIngredient<>(type, ingredient); }
    public <T> void addRecipes(IRecipeType<T> type, List<T> added) { recipes.computeIfAbsent(type.getUid(), uid -> new ArrayList<>()).addAll(added); }
    public void addCraftingStation(IRecipeType<?> type, ItemStack... stacks) { catalysts.computeIfAbsent(type.getUid(), uid -> new ArrayList<>()).addAll(List.of(stacks)); }

    public List<IModPlugin> plugins() { return plugins; }
    public Collection<IRecipeCategory<?>> categories() { return Collections.unmodifiableCollection(categories.values()); }
    @SuppressWarnings("unchecked")
    public <T> IRecipeCategory<T> category(IRecipeType<T> type) { return (IRecipeCategory<T>) categories.get(type.getUid()); }
    @SuppressWarnings("unchecked")
    public <T> List<T> recipes(IRecipeType<T> type) { return Collections.unmodifiableList((List<T>) recipes.getOrDefault(type.getUid(), List.of())); }
    public List<ItemStack> catalysts(IRecipeType<?> type) { return Collections.unmodifiableList(catalysts.getOrDefault(type.getUid(), List.of())); }

    public <T> Shown show(IRecipeType<T> type, T recipe) {
        IRecipeCategory<T> category = Objects.requireNonNull(category(type), () -> "No category for recipe type " + type.getUid());
        Layout layout = new Layout(new ArrayList<>());
        // The focus group is empty and draw gets the mouse at -1, -1, so a category never sees a
        // looked-up ingredient or a hover. JEI passes the player's focus and the mouse position.
        category.setRecipe(layout, recipe, new IFocusGroup() {});
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(category.getWidth(), category.getHeight());
        category.draw(recipe, layout, graphics, -1, -1);
        return new Shown(layout, graphics);
    }

    public <T> Codec<T> codec(IRecipeType<T> type) {
        return Objects.requireNonNull(category(type), () -> "No category for recipe type " + type.getUid()).getCodec(new ICodecHelper() {}, new IRecipeManager() {});
    }
}
