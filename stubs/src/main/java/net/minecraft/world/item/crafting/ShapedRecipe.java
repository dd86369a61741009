// Stand-in for Minecraft's ShapedRecipe: a pattern of keyed ingredients, matched where it stands in the grid or mirrored.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record ShapedRecipe(List<String> pattern, Map<String, Ingredient> key, ItemStack result) implements CraftingRecipe {
    public static final MapCodec<ShapedRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.listOf().fieldOf("pattern").forGetter(ShapedRecipe::pattern),
            Codec.unboundedMap(Codec.STRING, Ingredient.CODEC).fieldOf("key").forGetter(ShapedRecipe::key),
            ItemStack.CODEC.fieldOf("result").forGetter(ShapedRecipe::result)).apply(i, ShapedRecipe::new));

    @Override
    public boolean matches(CraftingInput input, Level level) {
        int minX = input.width(), minY = input.height(), maxX = -1, maxY = -1;
        for (int y = 0; y < input.height(); y++)
            for (int x = 0; x < input.width(); x++)
                if (!input.getItem(x, y).isEmpty()) { minX = Math.min(minX, x); maxX = Math.max(maxX, x); minY = Math.min(minY, y); maxY = Math.max(maxY, y); }
        var rows = trimmedPattern();
        int width = rows.isEmpty() ? 0 : rows.getFirst().length();
        if (maxX - minX + 1 != width || maxY - minY + 1 != rows.size()) return false;
        return matches(input, rows, minX, minY, false) || matches(input, rows, minX, minY, true);
    }

    private boolean matches(CraftingInput input, List<String> rows, int left, int top, boolean mirrored) {
        for (int y = 0; y < rows.size(); y++) {
            var row = rows.get(y);
            for (int x = 0; x < row.length(); x++) {
                char symbol = row.charAt(mirrored ? row.length() - 1 - x : x);
                var stack = input.getItem(left + x, top + y);
                if (symbol == ' ' ? !stack.isEmpty() : !key.containsKey(String.valueOf(symbol)) || !key.get(String.valueOf(symbol)).test(stack)) return false;
            }
        }
        return true;
    }

    private List<String> trimmedPattern() {
        int left = Integer.MAX_VALUE, right = -1;
        var rows = new ArrayList<String>();
        for (var row : pattern) {
            if (row.isBlank()) continue;
            rows.add(row);
            left = Math.min(left, row.length() - row.stripLeading().length());
            right = Math.max(right, row.stripTrailing().length());
        }
        int from = left, to = right;
        return rows.stream().map(row -> (row + " ".repeat(to)).substring(from, to)).toList();
    }

    @Override public ItemStack assemble(CraftingInput input) { return result.copy(); }
    @Override public RecipeSerializer<ShapedRecipe> getSerializer() { return RecipeSerializer.SHAPED_RECIPE; }
    /**
     * The category here is always MISC, whereas Minecraft's shaped recipe reads its category from
     * the recipe data.
     */
    @Override public CraftingBookCategory category() { return CraftingBookCategory.MISC; }

    @Override
    public PlacementInfo placementInfo() {
        var ingredients = new ArrayList<Ingredient>();
        // Blank cells are skipped here, so the list holds only the filled cells in reading order,
        // whereas Minecraft builds placement info from the whole pattern grid and keeps empty
        // cells as slots.
        for (var row : pattern) for (char symbol : row.toCharArray()) if (symbol != ' ') ingredients.add(key.get(String.valueOf(symbol)));
        return PlacementInfo.create(ingredients);
    }
}
