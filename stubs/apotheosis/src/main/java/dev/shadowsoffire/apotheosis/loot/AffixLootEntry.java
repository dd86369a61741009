// Stand-in for Apotheosis's AffixLootEntry: a piece of gear that can drop with affixes, its weight and its rarities.
package dev.shadowsoffire.apotheosis.loot;

import java.util.Set;

import net.minecraft.world.item.ItemStack;

public record AffixLootEntry(int weight, ItemStack stack, Set<LootRarity> rarities) {
    public LootCategory getType() { return LootCategory.forItem(stack); }
}
