// Stand-in for Minecraft's ReloadableServerRegistries: the loot tables of the current data load.
package net.minecraft.server;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    public record Holder(Map<net.minecraft.resources.Identifier, LootTable> lootTables) {
        public LootTable getLootTable(ResourceKey<LootTable> key) { return lootTables.getOrDefault(key.identifier(), LootTable.EMPTY); }
    }
}
