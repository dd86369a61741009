// Stand-in for Minecraft's Enchantments: the host's enchantments as plain data (maximum level, exclusive group).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    public static final ResourceKey<Enchantment> LOOTING = key("looting");
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");

    private static ResourceKey<Enchantment> key(String name) { return ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name)); }

    public static void bootstrap(Registry<Enchantment> registry) {
        // The stub knows only these thirteen, each cut down to a maximum level and an exclusive
        // group name, whereas Minecraft's enchantments carry full definitions and give exclusivity
        // as a set of enchantments.
        Object[][] data = {
                {"sharpness", 5, "damage"}, {"smite", 5, "damage"}, {"bane_of_arthropods", 5, "damage"},
                {"looting", 3, null}, {"unbreaking", 3, null}, {"protection", 4, "armor"},
                {"fire_protection", 4, "armor"}, {"projectile_protection", 4, "armor"}, {"blast_protection", 4, "armor"},
                {"power", 5, null}, {"efficiency", 5, null}, {"fire_aspect", 2, null}, {"knockback", 2, null}};
        for (var row : data) registry.register(Identifier.withDefaultNamespace((String) row[0]), new Enchantment((Integer) row[1], (String) row[2]));
    }
}
