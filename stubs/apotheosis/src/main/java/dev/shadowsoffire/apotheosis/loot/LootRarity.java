// Stand-in for Apotheosis's LootRarity: the rarities, commonest first; a world tier allows those up to its own rank.
package dev.shadowsoffire.apotheosis.loot;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import dev.shadowsoffire.apotheosis.tiers.GenContext;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;

public final class LootRarity {
    private static final Map<Identifier, LootRarity> BY_ID = new LinkedHashMap<>();
    /**
     * Five fixed rarities, where Apotheosis loads its rarities from data packs.
     */
    public static final LootRarity COMMON = new LootRarity("common", 0x808080), UNCOMMON = new LootRarity("uncommon", 0x33FF33),
            RARE = new LootRarity("rare", 0x5555FF), EPIC = new LootRarity("epic", 0xBB00BB), MYTHIC = new LootRarity("mythic", 0xED7014);
    private final Identifier id;
    private final TextColor color;
    private final int sortIndex;

    private LootRarity(String name, int rgb) {
        id = Identifier.fromNamespaceAndPath("apotheosis", name);
        color = TextColor.fromRgb(rgb);
        sortIndex = BY_ID.size();
        BY_ID.put(id, this);
    }

    public TextColor color() { return color; }
    public int sortIndex() { return sortIndex; }
    public static LootRarity byId(Identifier id) { return BY_ID.get(id); }
    static Set<LootRarity> all() { return Set.copyOf(BY_ID.values()); }

    public static LootRarity random(GenContext context, Set<LootRarity> pool) {
        var allowed = pool.stream().filter(rarity -> rarity.sortIndex <= context.tier().ordinal()).sorted(Comparator.comparingInt(LootRarity::sortIndex)).toList();
        return allowed.isEmpty() ? null : allowed.get(context.rand().nextInt(allowed.size()));
    }

    @Override public String toString() { return id.toString(); }
}
