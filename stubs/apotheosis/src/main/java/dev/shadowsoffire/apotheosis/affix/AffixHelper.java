// Stand-in for Apotheosis's AffixHelper: an item's rarity and affixes, kept under "affix_data" in its custom data.
package dev.shadowsoffire.apotheosis.affix;

import dev.shadowsoffire.apotheosis.loot.LootRarity;
import dev.shadowsoffire.placebo.dynreg.DynamicHolder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class AffixHelper {
    private static final String AFFIX_DATA = "affix_data";

    public static void setAffixes(ItemStack stack, LootRarity rarity, CompoundTag affixes) {
        var data = stack.getOrDefault(DataComponents.CUSTOM_DATA, new CompoundTag()).copy();
        var affixData = new CompoundTag();
        affixData.putString("rarity", rarity.toString());
        affixData.put("affixes", affixes);
        data.put(AFFIX_DATA, affixData);
        stack.set(DataComponents.CUSTOM_DATA, data);
    }

    public static boolean hasAffixes(ItemStack stack) { return affixData(stack).get("affixes") instanceof CompoundTag affixes && !affixes.toJson().isEmpty(); }

    public static DynamicHolder<LootRarity> getRarity(ItemStack stack) {
        return new DynamicHolder<>(LootRarity::byId, Identifier.tryParse(affixData(stack).getStringOr("rarity", "")));
    }

    private static CompoundTag affixData(ItemStack stack) {
        return stack.get(DataComponents.CUSTOM_DATA) instanceof CompoundTag data && data.get(AFFIX_DATA) instanceof CompoundTag affixData ? affixData : new CompoundTag();
    }
}
