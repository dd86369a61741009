// Stand-in for Apotheosis's GenContext: the random source and world tier that loot is generated for.
package dev.shadowsoffire.apotheosis.tiers;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public record GenContext(RandomSource rand, WorldTier tier) {
    public static GenContext forLoot(LootContext context) {
        Player player = context.getOptionalParameter(LootContextParams.LAST_DAMAGE_PLAYER);
        return player == null ? null : new GenContext(context.getRandom(), WorldTier.getTier(player));
    }
}
