/*
 * Checks that a netherite cube running the wither doll on soul sand commits gear carrying affixes,
 * and that the client copy of the cube reports the colour of the highest-ranked rarity among that
 * gear as its jackpot colour. It also checks that no affixed gear appears once no player holding a
 * world tier is online. The affix, rarity and world tier types are reached through reflection by
 * class and member name. Both config chances and the player list are changed during the test and
 * restored in a finally block, so later tests in the same JVM see the original state.
 */
package com.zalridor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.loading.Launcher;
import net.neoforged.neoforge.attachment.AttachmentType;

/** Runs in a JVM of its own with the Apotheosis stand-in on the class path, reached by reflection as the mod does. */
class ApotheosisTest {
    /**
     * Calls a static AffixHelper method that takes one ItemStack; the receiver passed to invoke is
     * null because reflection ignores it for static methods.
     */
    private static Object affixHelper(String method, ItemStack stack) throws ReflectiveOperationException {
        return Class.forName("dev.shadowsoffire.apotheosis.affix.AffixHelper").getMethod(method, ItemStack.class).invoke(null, stack);
    }

    /** Runs one cycle of a netherite cube with the wither doll and soul sand and returns the affixed gear it committed. */
    private static List<ItemStack> affixGearOfOneCycle(BlockPos pos) throws ReflectiveOperationException {
        var level = TestHost.boot().server().overworld();
        level.setBlockAndUpdate(pos, ZalriDor.NETHERITE.get().defaultBlockState());
        var cube = (CubeEntity) level.getBlockEntity(pos);
        cube.setItem(0, new ItemStack(ZalriDor.WITHER_DOLL.get()));
        cube.setItem(1, new ItemStack(Items.SOUL_SAND));
        // The loop runs ticks() + 1 times, i from 0 through ticks(), so at least one full
        // netherite cycle has passed before slot 2 is checked.
        for (int i = 0; i <= CubeTier.NETHERITE.ticks(); i++) Launcher.tick();
        assertFalse(cube.getItem(2).isEmpty(), "cube committed nothing");
        var gear = new ArrayList<ItemStack>();
        // Slots 2 to 26 are the 25 output slots; only stacks the helper reports as affixed are
        // kept, in slot order.
        for (int slot = 2; slot < 27; slot++) if ((boolean) affixHelper("hasAffixes", cube.getItem(slot))) gear.add(cube.getItem(slot));
        return gear;
    }

    @Test
    @SuppressWarnings("unchecked")
    void netheriteCubeCommitsAffixGearAndItsJackpotColourOnlyWhileATieredPlayerIsOnline() throws ReflectiveOperationException {
        var server = TestHost.boot().server();
        var player = server.getPlayerList().getPlayers().getFirst();
        // WORLD_TIER is read from a public static field, hence get(null), and cast unchecked so it
        // can be passed to setData.
        var tier = (AttachmentType<Object>) Class.forName("dev.shadowsoffire.apotheosis.Apoth$Attachments").getField("WORLD_TIER").get(null);
        // Gives the player the fifth declared constant of the tier enum, picked by position rather
        // than by name.
        player.setData(tier, Class.forName("dev.shadowsoffire.apotheosis.tiers.WorldTier").getEnumConstants()[4]);
        // Both chances are saved before they are overridden so the finally block can put them
        // back.
        double armorChance = CubeConfig.APOTHEOSIS_ARMOR_CHANCE.get(), weaponChance = CubeConfig.APOTHEOSIS_WEAPON_CHANCE.get();
        try {
            // With both chances at 1.0 the test expects exactly two affixed stacks from one cycle,
            // one of them carrying an EQUIPPABLE component.
            CubeConfig.APOTHEOSIS_ARMOR_CHANCE.set(1.0);
            CubeConfig.APOTHEOSIS_WEAPON_CHANCE.set(1.0);
            var pos = new BlockPos(8, 64, 8);
            var gear = affixGearOfOneCycle(pos);
            assertEquals(2, gear.size(), "affix armour and weapon");
            assertEquals(1, gear.stream().filter(stack -> stack.get(DataComponents.EQUIPPABLE) != null).count(), "one of them armour");
            // Tracks the highest sortIndex seen and its colour; the strict comparison keeps the
            // first stack's colour on a tie, e.g. ranks 3 then 3 keep the first.
            int highest = -1, colour = -1;
            for (var stack : gear) {
                var holder = affixHelper("getRarity", stack);
                // getRarity returns a holder, and its get() unwraps the rarity that has sortIndex
                // and color.
                var rarity = holder.getClass().getMethod("get").invoke(holder);
                int rank = (int) rarity.getClass().getMethod("sortIndex").invoke(rarity);
                if (rank > highest) { highest = rank; colour = ((TextColor) rarity.getClass().getMethod("color").invoke(rarity)).getValue(); }
            }
            // Reads the block entity from the client level at the same position, so the colour
            // must have reached the client, not just the server cube.
            assertEquals(colour, ((CubeEntity) Minecraft.getInstance().level.getBlockEntity(pos)).jackpotColor());

            // Removing the player from the list leaves no tiered player online; the second cycle
            // runs at a different position so a new cube is placed.
            server.getPlayerList().getPlayers().remove(player);
            ApotheosisCompat.clear(server);
            assertEquals(List.of(), affixGearOfOneCycle(new BlockPos(10, 64, 8)));
        } finally {
            // The player is re-added only if absent, so a failure before the removal does not put
            // a duplicate into the list.
            if (!server.getPlayerList().getPlayers().contains(player)) server.getPlayerList().getPlayers().add(player);
            CubeConfig.APOTHEOSIS_ARMOR_CHANCE.set(armorChance);
            CubeConfig.APOTHEOSIS_WEAPON_CHANCE.set(weaponChance);
        }
    }
}
