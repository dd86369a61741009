/*
 * Runs cubes on the server and checks what they produce: a netherite wither cycle's loot and XP,
 * JSON config files that override drops and XP at reload, pending loot that drops when a full cube
 * is broken, shift-click moves through the cube menu, and the XP fluid picked when a fluid is
 * registered under a given identifier. witherCube places a netherite cube holding the wither doll
 * and soul sand, and each test uses its own position.
 */
package com.zalridor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Optional;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

class CubeAtWorkTest {
    private static CubeEntity witherCube(BlockPos pos) {
        var level = TestHost.boot().server().overworld();
        level.setBlockAndUpdate(pos, ZalriDor.NETHERITE.get().defaultBlockState());
        var cube = (CubeEntity) level.getBlockEntity(pos);
        cube.setItem(0, new ItemStack(ZalriDor.WITHER_DOLL.get()));
        cube.setItem(1, new ItemStack(Items.SOUL_SAND));
        return cube;
    }

    @Test
    void serverTicksACubeIntoANetherStarAndFiftyXp() {
        var cube = witherCube(new BlockPos(200, 64, 0));
        // One cycle plus one tick leaves a nether star in the first output slot and 50 stored
        // experience points.
        for (int i = 0; i < CubeTier.NETHERITE.ticks() + 1; i++) Launcher.tick();
        assertTrue(cube.getItem(2).is(Items.NETHER_STAR));
        assertEquals(50, cube.experiencePoints());
    }

    @Test
    void configFilesChangeDropsAndXpAtReloadAndABadFileKeepsThem() throws IOException {
        var server = TestHost.boot().server();
        var drops = FMLPaths.CONFIGDIR.get().resolve("zalridor-drop-overrides.json");
        var experience = FMLPaths.CONFIGDIR.get().resolve("zalridor-experience.json");
        var cow = new EnvironmentDefinition.MobEntry(Identifier.withDefaultNamespace("cow"), 1, Optional.empty());
        try {
            // Deleting both files before a reload makes the reload write them again with defaults,
            // checked by the "mobs" key and the wither's 50 XP.
            Files.deleteIfExists(drops);
            Files.deleteIfExists(experience);
            server.reloadResources();
            assertTrue(Files.readString(drops).contains("\"mobs\"") && Files.readString(experience).contains("\"minecraft:wither\": 50"));
            // Gives cows a single drop with only min set; the roll must yield exactly one stack of
            // 3 diamonds.
            Files.writeString(drops, "{\"mobs\": {\"minecraft:cow\": [{\"item\": \"minecraft:diamond\", \"min\": 3}]}}");
            // The cow's own entry of 7 must win over the defaultXp of 5.
            Files.writeString(experience, "{\"defaultXp\": 5, \"mobs\": {\"minecraft:cow\": 7}}");
            server.reloadResources();
            var loot = SimulatedLoot.roll(server.overworld(), BlockPos.ZERO, cow, CubeTier.WOOD);
            assertTrue(loot.size() == 1 && loot.getFirst().is(Items.DIAMOND) && loot.getFirst().getCount() == 3);
            assertEquals(7, CubeExperience.forMob(cow.entity()));
            // An unknown item and a negative defaultXp make these files invalid, and after the
            // reload the earlier diamond drop and the 7 XP must still apply.
            Files.writeString(drops, "{\"mobs\": {\"minecraft:cow\": [{\"item\": \"minecraft:no_such_item\"}]}}");
            Files.writeString(experience, "{\"defaultXp\": -1, \"mobs\": {}}");
            server.reloadResources();
            assertTrue(SimulatedLoot.roll(server.overworld(), BlockPos.ZERO, cow, CubeTier.WOOD).getFirst().is(Items.DIAMOND));
            assertEquals(7, CubeExperience.forMob(cow.entity()));
        } finally {
            // Both files are removed and reloaded again so later tests run with the default
            // config.
            Files.deleteIfExists(drops);
            Files.deleteIfExists(experience);
            server.reloadResources();
        }
    }

    @Test
    void breakingACubeDropsItsPendingLoot() {
        var pos = new BlockPos(220, 64, 0);
        var cube = witherCube(pos);
        // Every output slot is filled with 64 stone, so the cycle's loot cannot be committed;
        // ticking stops early once status() reports 2, with at most one cycle's worth of ticks.
        for (int slot = 2; slot < 27; slot++) cube.setItem(slot, new ItemStack(Items.STONE, 64));
        for (int i = 0; i < CubeTier.NETHERITE.ticks() && cube.status() != 2; i++) Launcher.tick();
        assertEquals(2, cube.status());
        var level = cube.getLevel();
        // Removing the block must drop the pending nether star as an item entity within two blocks
        // of the centre, a squared distance under 4.
        level.removeBlock(pos, false);
        assertTrue(StreamSupport.stream(TestHost.boot().server().overworld().getAllEntities().spliterator(), false)
                .anyMatch(entity -> entity instanceof ItemEntity item && item.getItem().is(Items.NETHER_STAR)
                        && entity.position().distanceToSqr(pos.getCenter()) < 4));
    }

    @Test
    void shiftClickMovesADollIntoTheCubeAndOutputIntoTheInventory() {
        var server = TestHost.boot().server();
        var pos = new BlockPos(240, 64, 0);
        server.overworld().setBlockAndUpdate(pos, ZalriDor.CUBE.get().defaultBlockState());
        var cube = (CubeEntity) server.overworld().getBlockEntity(pos);
        cube.setItem(2, new ItemStack(Items.GHAST_TEAR, 5));
        var player = server.getPlayerList().getPlayers().getFirst();
        player.getInventory().setItem(9, new ItemStack(ZalriDor.NETHER_DOLL.get()));
        var menu = new CubeMenu(50, player.getInventory(), cube);
        // Menu slot 27 is the first player slot after the cube's 27 slots and maps to inventory
        // index 9; shift-clicking it must move the doll into cube slot 0.
        menu.quickMoveStack(player, 27);
        assertTrue(cube.getItem(0).is(ZalriDor.NETHER_DOLL.get()) && player.getInventory().getItem(9).isEmpty());
        // Shift-clicking output slot 2 must move the ghast tears into the player's inventory,
        // landing at index 8.
        menu.quickMoveStack(player, 2);
        assertTrue(cube.getItem(2).isEmpty() && player.getInventory().getItem(8).is(Items.GHAST_TEAR));
    }

    @Test
    void autoExperienceFluidIsJustDireThingsWhenThatFluidIsRegistered() {
        var cube = witherCube(new BlockPos(260, 64, 0));
        var fluid = new Fluid();
        // Registers a new Fluid under that identifier during the test; the cube's fluid handler
        // must then report that fluid as its resource.
        BuiltInRegistries.FLUID.register(Identifier.fromNamespaceAndPath("justdirethings", "xp_fluid_source"), fluid);
        cube.xpMillibuckets = 40;
        assertEquals(FluidResource.of(fluid), cube.xpFluid().getResource(0));
        // The reported amount is the stored millibuckets one to one, 40 in and 40 out.
        assertEquals(List.of(40L), List.of(cube.xpFluid().getAmountAsLong(0)));
    }
}
