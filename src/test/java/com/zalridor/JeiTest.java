/*
 * Checks the JEI category through the runtime: its title and uid, that its recipes are exactly the
 * loaded environments in order, that the catalysts are the six working cubes from wood to
 * netherite, how the ender dragon environment fills its slots and what text it draws, and that the
 * category's codec turns an environment into JSON and back unchanged.
 */
package com.zalridor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.mojang.serialization.JsonOps;
import com.zalridor.compat.CubeJeiPlugin;

import mezz.jei.library.runtime.JeiRuntime;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class JeiTest {
    @Test
    void jeiListsEveryEnvironmentWithTheCubesAsCatalysts() {
        TestHost.boot();
        var jei = JeiRuntime.get();
        var category = jei.category(CubeJeiPlugin.TYPE);
        assertEquals("Simulated Environments", category.getTitle().getString());
        assertEquals("zalridor:environments", CubeJeiPlugin.TYPE.getUid().toString());
        // The lists are compared in order, so JEI must show the environments in the order
        // Environments.all() returns them.
        assertEquals(List.copyOf(Environments.all()), jei.recipes(CubeJeiPlugin.TYPE));
        // Catalysts run wood, stone, the plain cube, gold, diamond, netherite; the inactive cube
        // is not among them.
        assertEquals(List.of("wood_mob_mashing_cube", "stone_mob_mashing_cube", "mob_mashing_cube", "gold_mob_mashing_cube", "diamond_mob_mashing_cube",
                "netherite_mob_mashing_cube"), jei.catalysts(CubeJeiPlugin.TYPE).stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()).toList());

        var dragon = Environments.forDoll(new ItemStack(ZalriDor.DRAGON_DOLL.get()));
        var shown = jei.show(CubeJeiPlugin.TYPE, dragon);
        // Slot 0 must hold the dragon doll and slot 1 end stone.
        assertTrue(((ItemStack) shown.layout().slots().get(0).ingredients().getFirst()).is(ZalriDor.DRAGON_DOLL.get()));
        assertTrue(((ItemStack) shown.layout().slots().get(1).ingredients().getFirst()).is(Items.END_STONE));
        var texts = shown.graphics().texts.stream().map(text -> text.text()).toList();
        assertTrue(texts.containsAll(List.of("Ender Dragon", "Tier: Netherite+", "Eligible mob pool:", "Ender Dragon (weight 1)")), texts.toString());

        var codec = jei.codec(CubeJeiPlugin.TYPE);
        // Encoding the environment to JSON and parsing it back must give an equal environment.
        assertEquals(dragon, codec.parse(JsonOps.INSTANCE, codec.encodeStart(JsonOps.INSTANCE, dragon).getOrThrow()).getOrThrow());
    }
}
