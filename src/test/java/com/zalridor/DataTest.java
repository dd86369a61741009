/*
 * Checks data loading and loot rolls. A datapack written under the world directory holds one
 * environment naming an unknown mob and one valid environment; after a reload only the valid one
 * is loaded, and removing the pack and reloading again leaves seven environments. Simulated blaze
 * kills must give blaze rods, more at the netherite tier than at the wood tier, and none once
 * player loot is turned off.
 */
package com.zalridor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class DataTest {
    @Test
    void reloadDropsAnEnvironmentNamingAnUnknownMobAndKeepsAValidOne() throws IOException {
        var server = TestHost.boot().server();
        var pack = Path.of(System.getProperty("fml.worldDir"), "datapacks", "test");
        var folder = Files.createDirectories(pack.resolve("data/zalridor/mob_environments"));
        Files.writeString(folder.resolve("bad.json"), """
                {"name": "Bad", "doll": "zalridor:nether_voodoo_doll", "blocks": ["minecraft:dirt"], "mobs": [{"entity": "minecraft:no_such_mob"}]}""");
        Files.writeString(folder.resolve("good.json"), """
                {"name": "Good", "doll": "zalridor:nether_voodoo_doll", "blocks": ["minecraft:stone"], "mobs": [{"entity": "minecraft:zombie"}]}""");
        try {
            server.reloadResources();
            var names = Environments.all().stream().map(EnvironmentDefinition::name).toList();
            assertTrue(names.contains("Good") && !names.contains("Bad"), names.toString());
            // Eight names: the seven environments loaded without this pack plus Good.
            assertEquals(8, names.size());
        } finally {
            try (var files = Files.walk(pack)) {
                // Reverse order visits files before the folders holding them, because Files.walk
                // lists a folder before its contents, so each folder is empty when deleted.
                files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
            }
            server.reloadResources();
        }
        assertEquals(7, Environments.all().size());
    }

    @Test
    void playerKillsGiveKilledByPlayerDropsAndLootingScalesWithTier() {
        var level = TestHost.boot().server().overworld();
        var blaze = new EnvironmentDefinition.MobEntry(Identifier.withDefaultNamespace("blaze"), 1, Optional.empty());
        boolean previous = CubeConfig.PLAYER_LOOT.get();
        try {
            // Each count sums 200 rolls to smooth out randomness; netherite must beat wood, and
            // wood must still give some rods.
            assertTrue(rods(level, blaze, CubeTier.NETHERITE) > rods(level, blaze, CubeTier.WOOD));
            assertTrue(rods(level, blaze, CubeTier.WOOD) > 0);
            CubeConfig.PLAYER_LOOT.set(false);
            // With PLAYER_LOOT off, netherite must give no blaze rods at all.
            assertEquals(0, rods(level, blaze, CubeTier.NETHERITE));
        } finally {
            CubeConfig.PLAYER_LOOT.set(previous);
        }
    }

    private static int rods(net.minecraft.server.level.ServerLevel level, EnvironmentDefinition.MobEntry mob, CubeTier tier) {
        int rods = 0;
        for (int i = 0; i < 200; i++)
            rods += SimulatedLoot.roll(level, BlockPos.ZERO, mob, tier).stream().filter(stack -> stack.is(Items.BLAZE_ROD)).mapToInt(ItemStack::getCount).sum();
        return rods;
    }
}
