// Stand-in for Minecraft's ItemEnchantments component: enchantments and their levels.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntLinkedOpenHashMap<>());
    /**
     * Levels are read as any integer here, without the 1 to 255 range that Minecraft's codec
     * enforces.
     */
    public static final Codec<ItemEnchantments> CODEC = Codec.unboundedMap(Identifier.CODEC, Codec.INT).xmap(map -> {
        var levels = new Object2IntLinkedOpenHashMap<Holder<Enchantment>>();
        map.forEach((id, level) -> levels.put(RegistryAccess.BUILT_IN.lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(ResourceKey.create(Registries.ENCHANTMENT, id)), (int) level));
        return new ItemEnchantments(levels);
    }, enchantments -> {
        var map = new LinkedHashMap<Identifier, Integer>();
        enchantments.levels.forEach((holder, level) -> map.put(holder.unwrapKey().orElseThrow().identifier(), level));
        return map;
    });
    private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels;

    private ItemEnchantments(Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels) { this.levels = levels; }

    public boolean isEmpty() { return levels.isEmpty(); }
    public Set<Holder<Enchantment>> keySet() { return levels.keySet(); }
    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() { return levels.object2IntEntrySet(); }
    public int getLevel(Holder<Enchantment> enchantment) { return levels.getInt(enchantment); }

    public ItemEnchantments withLevel(Holder<Enchantment> enchantment, int level) {
        var copy = new Object2IntLinkedOpenHashMap<>(levels);
        copy.put(enchantment, level);
        return new ItemEnchantments(copy);
    }

    @Override public boolean equals(Object o) { return o instanceof ItemEnchantments e && e.levels.equals(levels); }
    @Override public int hashCode() { return levels.hashCode(); }
}
