// Stand-in for Minecraft's EnchantmentHelper: reading enchantments and enchanting at a given power.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) {
        return stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return getEnchantmentsForCrafting(stack).getLevel(enchantment);
    }

    // Picks one offered enchantment, then more while a roll under the (halving) power succeeds; levels grow with power up to each maximum.
    public static ItemStack enchantItem(RandomSource random, ItemStack stack, int power, Stream<Holder<Enchantment>> options) {
        var candidates = new ArrayList<>(options.toList());
        for (int cost = power; !candidates.isEmpty(); cost /= 2) {
            var chosen = candidates.get(random.nextInt(candidates.size()));
            int max = chosen.value().getMaxLevel();
            stack.enchant(chosen, Math.clamp((cost * max + random.nextInt(15)) / 30, 1, max));
            candidates.removeIf(other -> !Enchantment.areCompatible(chosen, other));
            if (random.nextInt(50) > cost) break;
        }
        return stack;
    }
}
