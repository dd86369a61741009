// Stand-in for Minecraft's Ingredient: the items that may fill one grid cell ("id" or "#tag" in JSON).
package net.minecraft.world.item.crafting;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public record Ingredient(String source, List<Holder<Item>> items) {
    public static final Codec<Ingredient> CODEC = Codec.STRING.comapFlatMap(Ingredient::parse, Ingredient::source);

    /**
     * Takes only one id or one #tag; Minecraft's ingredient codec also accepts a list of ids.
     */
    private static DataResult<Ingredient> parse(String text) {
        var id = Identifier.tryParse(text.startsWith("#") ? text.substring(1) : text);
        if (id == null) return DataResult.error(() -> "Invalid ingredient " + text);
        if (text.startsWith("#")) return DataResult.success(new Ingredient(text, BuiltInRegistries.ITEM.getOrThrow(TagKey.create(Registries.ITEM, id)).contents()));
        if (!BuiltInRegistries.ITEM.containsKey(id)) return DataResult.error(() -> "Unknown item " + id);
        return DataResult.success(of(BuiltInRegistries.ITEM.getValue(id)));
    }

    public static Ingredient of(HolderSet<Item> items) {
        return new Ingredient(items instanceof HolderSet.Named<Item> named ? "#" + named.key().location() : "", items.stream().toList());
    }

    public static Ingredient of(ItemLike item) {
        return new Ingredient(BuiltInRegistries.ITEM.getKey(item.asItem()).toString(), List.of(BuiltInRegistries.ITEM.wrapAsHolder(item.asItem())));
    }

    public boolean test(ItemStack stack) { return items.stream().anyMatch(holder -> stack.is(holder.value())); }
    public boolean isEmpty() { return items.isEmpty(); }
}
