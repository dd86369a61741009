/*
 * A shapeless crafting recipe that turns exactly one hoe and one dirt into farmland. The hoe comes
 * back one point more worn, or is used up if that point would break it. One shared instance serves
 * as the recipe, and its serializer writes nothing and always reads back that instance. `matches`,
 * `assemble` and `getRemainingItems` all rely on the same `hoeSlot` test.
 */
package com.zalridor;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;

public final class FarmlandRecipe extends CustomRecipe {
  public static final FarmlandRecipe INSTANCE = new FarmlandRecipe();
  public static final RecipeSerializer<FarmlandRecipe> SERIALIZER = new RecipeSerializer<>(MapCodec.unit(INSTANCE), StreamCodec.unit(INSTANCE));

  /**
   * Returns the hoe's slot index or -1. For example, dirt in slot 0 and a hoe in slot 4 returns 4;
   * a second hoe, a second dirt or any other item returns -1.
   */
  private int hoeSlot(CraftingInput input) {
    if (input.ingredientCount() != 2) return -1;
    int hoe = -1;
    boolean dirt = false;
    for (int i = 0; i < input.size(); i++) {
      ItemStack stack = input.getItem(i);
      if (stack.isEmpty()) continue;
      // A hoe stack of two or more skips this branch, is not dirt, and so fails the match.
      if (stack.is(ItemTags.HOES) && hoe < 0 && stack.getCount() == 1) hoe = i;
      else if (stack.is(Items.DIRT) && !dirt) dirt = true;
      else return -1;
    }
    return dirt ? hoe : -1;
  }

  @Override public boolean matches(CraftingInput input, net.minecraft.world.level.Level level) {return hoeSlot(input) >= 0;}
  @Override public ItemStack assemble(CraftingInput input) {return hoeSlot(input) < 0 ? ItemStack.EMPTY : new ItemStack(Items.FARMLAND);}
  /**
   * Not special, so the recipe book shows it using the placement and display below.
   */
  @Override public boolean isSpecial() {return false;}
  @Override public boolean showNotification() {return true;}
  @Override public CraftingBookCategory category() {return CraftingBookCategory.BUILDING;}
  @Override public PlacementInfo placementInfo() {return PlacementInfo.create(List.of(Ingredient.of(BuiltInRegistries.ITEM.getOrThrow(ItemTags.HOES)), Ingredient.of(Items.DIRT)));}

  @Override
  public List<RecipeDisplay> display() {
    return List.of(new ShapelessCraftingRecipeDisplay(List.of(new SlotDisplay.TagSlotDisplay(ItemTags.HOES), new SlotDisplay.ItemSlotDisplay(Items.DIRT)),
        new SlotDisplay.ItemSlotDisplay(Items.FARMLAND), new SlotDisplay.ItemSlotDisplay(Items.CRAFTING_TABLE)));
  }

  @Override
  public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
    // Slots default to empty, so the dirt is always consumed.
    NonNullList<ItemStack> remainder = NonNullList.withSize(input.size(), ItemStack.EMPTY);
    int slot = hoeSlot(input);
    if (slot >= 0) {
      // A count-1 copy leaves the crafting input untouched.
      ItemStack hoe = input.getItem(slot).copyWithCount(1);
      if (hoe.isDamageableItem()) {
        // A hoe with max damage 59 at damage 58 reaches 59, so nothing is returned and the hoe is
        // used up; at damage 10 it comes back at 11. Hoes that cannot take damage come back
        // unchanged.
        int damage = hoe.getDamageValue() + 1;
        if (damage >= hoe.getMaxDamage()) return remainder;
        hoe.setDamageValue(damage);
      }
      remainder.set(slot, hoe);
    }
    return remainder;
  }

  @Override public RecipeSerializer<FarmlandRecipe> getSerializer() {return SERIALIZER;}
}
