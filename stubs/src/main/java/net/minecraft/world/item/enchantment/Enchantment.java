// Stand-in for Minecraft's Enchantment: a maximum level and the group of enchantments it excludes.
package net.minecraft.world.item.enchantment;

import java.util.Objects;

import net.minecraft.core.Holder;

public final class Enchantment {
    private final int maxLevel;
    private final String exclusiveGroup;

    public Enchantment(int maxLevel, String exclusiveGroup) {
        this.maxLevel = maxLevel;
        this.exclusiveGroup = exclusiveGroup;
    }

    public int getMaxLevel() { return maxLevel; }

    public static boolean areCompatible(Holder<Enchantment> a, Holder<Enchantment> b) {
        return !a.equals(b) && (a.value().exclusiveGroup == null || !Objects.equals(a.value().exclusiveGroup, b.value().exclusiveGroup));
    }
}
