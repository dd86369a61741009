/*
 * Registers a JEI plugin that presents each simulated environment as a recipe page.
 * registerCategories adds the nested Category, registerRecipes supplies every entry from
 * Environments.all(), and registerRecipeCatalysts attaches six cube blocks so that looking one up
 * opens those pages. For each entry, Category places the doll and fixture blocks in input slots in
 * setRecipe, then draw paints the name, minimum tier and weighted mob pool as text around them.
 * All three registrations meet through the shared TYPE key.
 */
package com.zalridor.compat;

import com.zalridor.CubeBlock;
import com.zalridor.CubeTier;
import com.zalridor.EnvironmentDefinition;
import com.zalridor.Environments;
import com.zalridor.ZalriDor;
import com.mojang.serialization.Codec;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.ICodecHelper;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Dedicated JEI plugin: one catalyst group (the cube blocks) and one recipe category whose recipes are
 * the simulated {@link Environments} themselves — a read-only encyclopedia listing each simulated
 * room's doll, fixture blocks, and mob pool.
 */
@JeiPlugin
public final class CubeJeiPlugin implements IModPlugin {

        /**
         * The same key is passed to the category, the recipe list and every catalyst, so its
         * namespace, path and EnvironmentDefinition class must stay in step across all three.
         */
        public static final IRecipeType<EnvironmentDefinition> TYPE =
                        IRecipeType.create("zalridor", "environments", EnvironmentDefinition.class);

        @Override
        public Identifier getPluginUid() {
                return Identifier.fromNamespaceAndPath("zalridor", "jei");
        }

        @Override
        public void registerCategories(IRecipeCategoryRegistration registration) {
                registration.addRecipeCategories(new Category(registration.getJeiHelpers().getGuiHelper()));
        }

        @Override
        public void registerRecipes(IRecipeRegistration registration) {
                // List.copyOf gives JEI an unmodifiable snapshot, and it throws if any element
                // returned by Environments.all() is null.
                registration.addRecipes(TYPE, List.copyOf(Environments.all()));
        }

        @Override
        public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
                // Each block in this list becomes a crafting station for TYPE, in the order
                // written.
                for (CubeBlock cube : List.of(
                                ZalriDor.WOOD.get(),
                                ZalriDor.STONE.get(),
                                ZalriDor.CUBE.get(),
                                ZalriDor.GOLD.get(),
                                ZalriDor.DIAMOND.get(),
                                ZalriDor.NETHERITE.get())) {
                        registration.addCraftingStation(TYPE, new ItemStack(cube));
                }
        }

        private static final class Category implements IRecipeCategory<EnvironmentDefinition> {

                private final IDrawable icon;

                /**
                 * The icon is built once here from the plain cube item and reused by getIcon.
                 */
                Category(IGuiHelper guiHelper) {
                        this.icon = guiHelper.createDrawableIngredient(
                                        VanillaTypes.ITEM_STACK, new ItemStack(ZalriDor.CUBE.get()));
                }

                @Override
                public IRecipeType<EnvironmentDefinition> getRecipeType() {
                        return TYPE;
                }

                @Override
                public Component getTitle() {
                        return Component.literal("Simulated Environments");
                }

                @Override
                public int getWidth() {
                        // The text in draw starts at x=6 and is trimmed to 174 pixels, so it fits
                        // exactly within this 180-pixel width.
                        return 180;
                }

                @Override
                public int getHeight() {
                        // Mob lines start at y=65 and step by 9, so at this height seven entries
                        // (y=65 to 119) fit before the next line at y=128 reaches the bottom edge.
                        return 134;
                }

                @Override
                public IDrawable getIcon() {
                        return icon;
                }

                @Override
                public void setRecipe(IRecipeLayoutBuilder builder, EnvironmentDefinition environment, IFocusGroup focuses) {
                        // The doll slot sits at x=6, and draw places a "+" at x=30 between it and
                        // the block slot at x=46.
                        builder.addInputSlot(6, 18)
                                        .add(VanillaTypes.ITEM_STACK, new ItemStack(BuiltInRegistries.ITEM.getValue(environment.doll())));
                        // All fixture blocks share one slot, which JEI cycles through; an empty
                        // blocks() list leaves the slot empty.
                        builder.addInputSlot(46, 18)
                                        .addItemStacks(environment.blocks().stream()
                                                        .map(block -> new ItemStack(BuiltInRegistries.ITEM.getValue(block))).toList());
                }

                @Override
                public void draw(EnvironmentDefinition environment, IRecipeSlotsView recipeSlotsView,
                                GuiGraphicsExtractor guiGraphics, double mouseX, double mouseY) {
                        Font font = Minecraft.getInstance().font;
                        int dark = 0xFF333333;
                        guiGraphics.text(font, environment.name(), 6, 2, dark, false);
                        guiGraphics.text(font, "+", 30, 22, dark, false);
                        // minimumTier() is used directly as an index into CubeTier.values(), so it
                        // must lie between 0 and the number of tiers minus one. A value of 0, for
                        // example, shows the first tier's label followed by "+".
                        guiGraphics.text(font,
                                        "Tier: " + CubeTier.values()[environment.minimumTier()].label() + "+",
                                        6, 40, dark, false);
                        guiGraphics.text(font, "Eligible mob pool:", 6, 53, dark, false);
                        int y = 65;
                        // Each mob gets one line: its translated entity name and its weight, with
                        // y advancing by 9 pixels per line.
                        for (EnvironmentDefinition.MobEntry mob : environment.mobs()) {
                                String name = BuiltInRegistries.ENTITY_TYPE.getValue(mob.entity()).getDescription().getString();
                                // plainSubstrByWidth cuts the string at 174 pixels rather than
                                // wrapping it, so a long name loses the end of its text, including
                                // the weight.
                                guiGraphics.text(font,
                                                font.plainSubstrByWidth(name + " (weight " + mob.weight() + ")", 174),
                                                6, y, 0xFF555555, false);
                                y += 9;
                        }
                }

                @Override
                public Codec<EnvironmentDefinition> getCodec(ICodecHelper codecHelper, IRecipeManager recipeManager) {
                        // JEI serializes these entries with the same CODEC that defines
                        // EnvironmentDefinition, rather than a codec built through codecHelper.
                        return EnvironmentDefinition.CODEC;
                }
        }
}
