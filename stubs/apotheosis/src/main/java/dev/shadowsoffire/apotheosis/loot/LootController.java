// Stand-in for Apotheosis's LootController: makes an affixed copy of gear, one affix per rarity rank from its category's pool.
package dev.shadowsoffire.apotheosis.loot;

import java.util.ArrayList;
import java.util.List;

import dev.shadowsoffire.apotheosis.affix.AffixHelper;
import dev.shadowsoffire.apotheosis.tiers.GenContext;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class LootController {
    /**
     * Fixed affix names, one per rarity rank, where Apotheosis draws affixes from its affix
     * registry.
     */
    private static final List<String> ARMOR = List.of("armor_toughness", "max_health", "knockback_resistance", "movement_speed", "thorns"),
            WEAPON = List.of("attack_damage", "crit_chance", "life_steal", "fire_damage", "attack_speed");

    public static ItemStack createLootItem(ItemStack stack, LootRarity rarity, GenContext context) {
        var result = stack.copy();
        var pool = new ArrayList<>(LootCategory.forItem(result).isArmor() ? ARMOR : WEAPON);
        var affixes = new CompoundTag();
        for (int i = 0; i <= rarity.sortIndex() && !pool.isEmpty(); i++)
            affixes.putInt("apotheosis:" + pool.remove(context.rand().nextInt(pool.size())), 1 + context.rand().nextInt(100));
        AffixHelper.setAffixes(result, rarity, affixes);
        return result;
    }
}
