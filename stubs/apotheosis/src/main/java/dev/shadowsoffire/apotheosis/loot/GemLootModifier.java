// Stand-in for Apotheosis's gem loot modifier: now and then adds a gem to loot killed by a player with a world tier.
package dev.shadowsoffire.apotheosis.loot;

import com.mojang.serialization.MapCodec;

import dev.shadowsoffire.apotheosis.Apoth;
import dev.shadowsoffire.apotheosis.Apotheosis;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;

public final class GemLootModifier implements IGlobalLootModifier {
    public static final MapCodec<GemLootModifier> CODEC = MapCodec.unit(new GemLootModifier());

    @Override
    public ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> loot, LootContext context) {
        Player killer = context.getOptionalParameter(LootContextParams.LAST_DAMAGE_PLAYER);
        if (killer != null && killer.hasData(Apoth.Attachments.WORLD_TIER) && context.getRandom().nextFloat() < 0.1F) loot.add(new ItemStack(Apotheosis.GEM.get()));
        return loot;
    }
}
