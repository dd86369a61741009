/*
 * Rolls the drops of one simulated kill for a mob entry at a position. A DropOverrides result
 * skips everything else. Otherwise a throwaway entity of the type is created, a loot table is
 * chosen, and entity loot parameters are filled either as a kill by the level's fake player
 * holding a sword or as a generic death, depending on CubeConfig.PLAYER_LOOT. The table is rolled
 * through ApotheosisCompat when that is loaded, and normalize then splits the result into stacks.
 */
package com.zalridor;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;

public final class SimulatedLoot {
    public static List<ItemStack> roll(ServerLevel level, BlockPos origin, EnvironmentDefinition.MobEntry entry, CubeTier tier) {
        Optional<List<ItemStack>> overridden = DropOverrides.roll(entry.entity(), level.getRandom());
        if (overridden.isPresent()) {
            return overridden.get();
        }
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(entry.entity());
        // The entity is never added to the level and only serves as the loot context's
        // this-entity; a type that cannot be created yields no drops.
        Entity entity = type.create(level, EntitySpawnReason.LOAD);
        if (entity == null) {
            return List.of();
        }
        entity.setPos(origin.getCenter());
        if (entity instanceof Slime slime) {
            // Sets a fixed size before rolling, 2 for magma cubes and 1 for other slimes, so
            // size-dependent loot conditions see the same value on every roll.
            slime.setSize(entity instanceof MagmaCube ? 2 : 1, false);
        }
        // An explicit table on the entry wins over the type's default table; with neither, the
        // roll yields nothing.
        Optional<ResourceKey<LootTable>> table = entry.lootTable()
                .map(id -> ResourceKey.create(Registries.LOOT_TABLE, id))
                .or(type::getDefaultLootTable);
        if (table.isEmpty()) {
            return List.of();
        }
        LootParams.Builder loot = new LootParams.Builder(level)
                .withParameter(LootContextParams.THIS_ENTITY, entity)
                .withParameter(LootContextParams.ORIGIN, origin.getCenter());
        FakePlayer player = FakePlayerFactory.getMinecraft(level);
        // The fake player is shared for the level, so its main hand is saved here and put back in
        // finally, even when the roll throws.
        ItemStack previousWeapon = player.getMainHandItem();
        try {
            if (CubeConfig.PLAYER_LOOT.get()) {
                ItemStack weapon = new ItemStack(Items.IRON_SWORD);
                if (tier.lootingLevel() > 0) {
                    weapon.enchant(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                            .getOrThrow(Enchantments.LOOTING), tier.lootingLevel());
                }
                player.setItemSlot(EquipmentSlot.MAINHAND, weapon);
                // The attacker and last-damage-player entries let killed-by-player conditions and
                // Looting bonuses read the sword; the generic branch leaves them out, so such
                // conditions fail there.
                loot.withParameter(LootContextParams.DAMAGE_SOURCE, level.damageSources().playerAttack(player))
                        .withParameter(LootContextParams.ATTACKING_ENTITY, player)
                        .withParameter(LootContextParams.DIRECT_ATTACKING_ENTITY, player)
                        .withParameter(LootContextParams.LAST_DAMAGE_PLAYER, player);
            } else {
                loot.withParameter(LootContextParams.DAMAGE_SOURCE, level.damageSources().generic());
            }
            LootTable lootTable = level.getServer().reloadableRegistries().getLootTable(table.get());
            LootParams params = loot.create(LootContextParamSets.ENTITY);
            List<ItemStack> rolled = ApotheosisCompat.loaded()
                    ? ApotheosisCompat.roll(lootTable, table.get().identifier(), params, CubeConfig.PLAYER_LOOT.get())
                    : lootTable.getRandomItems(params);
            return normalize(rolled);
        } finally {
            player.setItemSlot(EquipmentSlot.MAINHAND, previousWeapon);
        }
    }

    static List<ItemStack> normalize(List<ItemStack> rolled) {
        List<ItemStack> result = new ArrayList<>();
        for (ItemStack stack : rolled) {
            if (stack.isEmpty()) {
                continue;
            }
            int remaining = stack.getCount();
            // Clamps the size of each stack to between 1 and 99; 150 items of a 64-stack item
            // become stacks of 64, 64 and 22, while empty stacks are dropped.
            int maxSize = Math.max(1, Math.min(99, stack.getMaxStackSize()));
            while (remaining > 0) {
                int stackSize = Math.min(remaining, maxSize);
                result.add(stack.copyWithCount(stackSize));
                remaining -= stackSize;
            }
        }
        return result;
    }
}
