// Stand-in for Apotheosis's AffixLootRegistry: the affix loot entries (iron armour and three weapons) and a weighted pick among them.
package dev.shadowsoffire.apotheosis.loot;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

import dev.shadowsoffire.apotheosis.tiers.GenContext;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class AffixLootRegistry {
    public static final AffixLootRegistry INSTANCE = new AffixLootRegistry();
    /**
     * Seven fixed entries, weight 10 except the trident at 5, where Apotheosis loads its entries
     * from data packs.
     */
    private final List<AffixLootEntry> entries = Stream.of(Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS,
            Items.DIAMOND_SWORD, Items.BOW, Items.TRIDENT).map(AffixLootRegistry::entry).toList();

    private static AffixLootEntry entry(Item item) { return new AffixLootEntry(item == Items.TRIDENT ? 5 : 10, new ItemStack(item), LootRarity.all()); }

    @SafeVarargs
    public final AffixLootEntry getRandomItem(GenContext context, Predicate<AffixLootEntry>... filters) {
        var eligible = entries.stream().filter(entry -> Stream.of(filters).allMatch(filter -> filter.test(entry))).toList();
        int total = eligible.stream().mapToInt(AffixLootEntry::weight).sum();
        if (total <= 0) return null;
        int pick = context.rand().nextInt(total);
        for (var entry : eligible) if ((pick -= entry.weight()) < 0) return entry;
        return null;
    }
}
