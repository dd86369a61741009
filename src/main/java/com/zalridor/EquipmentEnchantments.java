/*
 * Enchants generated equipment at a strength set by tier, drawing only from enchanting-table
 * enchantments that fit with any the item already has.
 */
package com.zalridor;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.storage.loot.LootContext;

final class EquipmentEnchantments {
  /**
   * Tier is clamped to 0–4, giving 5+5t to 10+5t. Tier 2 gives 15–20; tier 7 clamps to 4 and gives
   * 25–30.
   */
  static int power(int tier, RandomSource random) {
    return 5 + 5 * Math.clamp(tier, 0, 4) + random.nextInt(6);
  }

  static ItemStack apply(ItemStack stack, LootContext context, int tier) {
    ItemEnchantments existing = EnchantmentHelper.getEnchantmentsForCrafting(stack);
    // Filters out candidates that conflict with existing enchantments, so the item never gets an
    // incompatible pair.
    var allowed = context.getLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
        .getOrThrow(EnchantmentTags.IN_ENCHANTING_TABLE).stream()
        .filter(enchantment -> existing.keySet().stream().allMatch(old -> Enchantment.areCompatible(old, enchantment)));
    // The loot context's random source drives both the power roll and the enchanting.
    return EnchantmentHelper.enchantItem(context.getRandom(), stack, power(tier, context.getRandom()), allowed);
  }
}
