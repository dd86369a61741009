// Stand-in for Minecraft's RecipeSerializer: a recipe type's JSON codec and network codec.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public record RecipeSerializer<T extends Recipe<?>>(MapCodec<T> codec, StreamCodec<RegistryFriendlyByteBuf, T> streamCodec) {
    public static final RecipeSerializer<ShapedRecipe> SHAPED_RECIPE = register("crafting_shaped", ShapedRecipe.CODEC);

    public static void bootstrap() {}

    private static <T extends Recipe<?>> RecipeSerializer<T> register(String name, MapCodec<T> codec) {
        // The network form here is the recipe's JSON text written as one string, unlike Minecraft,
        // whose shaped recipe serializer writes a binary layout field by field.
        var serializer = new RecipeSerializer<>(codec, StreamCodec.<RegistryFriendlyByteBuf, T>of(
                (buffer, recipe) -> buffer.writeUtf(codec.codec().encodeStart(JsonOps.INSTANCE, recipe).getOrThrow().toString(), Integer.MAX_VALUE),
                buffer -> codec.codec().parse(JsonOps.INSTANCE, JsonParser.parseString(buffer.readUtf(Integer.MAX_VALUE))).getOrThrow()));
        BuiltInRegistries.RECIPE_SERIALIZER.register(Identifier.withDefaultNamespace(name), serializer);
        return serializer;
    }
}
