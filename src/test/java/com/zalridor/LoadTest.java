/*
 * Checks registration and the first ticks. Each working cube is registered as an item and block
 * and is valid for the mob_mashing_cube block entity type, while the inactive cube is registered
 * but not valid for it. The dolls, menu, farmland recipe serializer and experience fluids must be
 * registered, and the mod's creative tab must list its items in a fixed order. A placed netherite
 * cube must count progress one per tick, and a placed inactive cube must get no block entity.
 */
package com.zalridor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

class LoadTest {
    /**
     * The six working cubes, all of which must accept the one block entity type registered as
     * mob_mashing_cube.
     */
    private static final List<String> CUBES = List.of("mob_mashing_cube", "wood_mob_mashing_cube", "stone_mob_mashing_cube",
            "gold_mob_mashing_cube", "diamond_mob_mashing_cube", "netherite_mob_mashing_cube");

    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(ZalriDor.ID, path);
    }

    @Test
    void registriesHoldTheModAndTheTabListsItsItemsInOrder() {
        TestHost.boot();
        var type = BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(id("mob_mashing_cube"));
        for (var name : CUBES) {
            assertTrue(BuiltInRegistries.ITEM.containsKey(id(name)), name);
            assertTrue(type.isValid(BuiltInRegistries.BLOCK.getValue(id(name)).defaultBlockState()), name);
        }
        assertTrue(BuiltInRegistries.ITEM.containsKey(id("inactive_mob_mashing_cube")));
        // Because the type rejects the inactive block's state, placing it at 642 must create no
        // block entity.
        assertTrue(!type.isValid(BuiltInRegistries.BLOCK.getValue(id("inactive_mob_mashing_cube")).defaultBlockState()));
        for (var doll : List.of("overworld", "nether", "end", "ancient_city", "animal", "wither", "ender_dragon"))
            assertTrue(BuiltInRegistries.ITEM.containsKey(id(doll + "_voodoo_doll")), doll);
        assertTrue(BuiltInRegistries.MENU.containsKey(id("cube")));
        assertTrue(BuiltInRegistries.RECIPE_SERIALIZER.containsKey(id("farmland")));
        assertTrue(NeoForgeRegistries.FLUID_TYPES.containsKey(id("experience")));
        assertTrue(BuiltInRegistries.FLUID.containsKey(id("experience")) && BuiltInRegistries.FLUID.containsKey(id("flowing_experience")));

        var tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(id("main"));
        assertEquals("Mob Mashing Cubes", tab.getDisplayName().getString());
        // The inactive cube comes first, then the cubes from wood to netherite, then the seven
        // dolls.
        assertEquals(List.of("inactive_mob_mashing_cube", "wood_mob_mashing_cube", "stone_mob_mashing_cube", "mob_mashing_cube",
                "gold_mob_mashing_cube", "diamond_mob_mashing_cube", "netherite_mob_mashing_cube", "overworld_voodoo_doll",
                "nether_voodoo_doll", "end_voodoo_doll", "ancient_city_voodoo_doll", "animal_voodoo_doll", "wither_voodoo_doll",
                "ender_dragon_voodoo_doll"), tab.getDisplayItems().stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()).toList());
    }

    @Test
    void placedCubeTicksWithTheLevelAndTheInactiveCubeIsInert() {
        var level = TestHost.boot().server().overworld();
        var pos = new BlockPos(-100, 64, -100);
        level.setBlockAndUpdate(pos, ZalriDor.NETHERITE.get().defaultBlockState());
        var cube = (CubeEntity) level.getBlockEntity(pos);
        assertEquals(CubeTier.NETHERITE, cube.tier());
        cube.setItem(0, new ItemStack(ZalriDor.WITHER_DOLL.get()));
        cube.setItem(1, new ItemStack(Items.SOUL_SAND));
        // Two ticks after the doll and block are set, progress must be exactly 2.
        Launcher.tick();
        Launcher.tick();
        assertEquals(2, cube.progress());

        var inactive = pos.offset(new BlockPos(2, 0, 0));
        level.setBlockAndUpdate(inactive, ZalriDor.INACTIVE.get().defaultBlockState());
        assertNull(level.getBlockEntity(inactive));
    }
}
