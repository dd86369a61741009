// Stand-in for Apotheosis's NameHelper: gives affixed gear a random name built around its item name.
package dev.shadowsoffire.apotheosis.util;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class NameHelper {
    private static final List<String> PREFIXES = List.of("Grim", "Blazing", "Ancient", "Vicious", "Gleaming"),
            SUFFIXES = List.of("Ruin", "Embers", "the Deep", "Dawn", "the Wither");

    public static void setItemName(RandomSource random, ItemStack stack) {
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(PREFIXES.get(random.nextInt(PREFIXES.size())) + " "
                + stack.getItem().getName().getString() + " of " + SUFFIXES.get(random.nextInt(SUFFIXES.size()))));
    }
}
