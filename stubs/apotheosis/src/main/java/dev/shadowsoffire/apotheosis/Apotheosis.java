// Stand-in for Apotheosis's mod entry: registers the gem item and the gem loot modifier's codec.
package dev.shadowsoffire.apotheosis;

import com.mojang.serialization.MapCodec;

import dev.shadowsoffire.apotheosis.loot.GemLootModifier;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.loot.IGlobalLootModifier;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

@Mod("apotheosis")
public final class Apotheosis {
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("apotheosis");
    private static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "apotheosis");
    public static final DeferredItem<Item> GEM = ITEMS.registerSimpleItem("gem", properties -> properties);

    /**
     * This stub registers only the gem item and the gems loot modifier codec; the real mod entry
     * registers many more items and modifiers.
     */
    public Apotheosis(IEventBus bus) {
        LOOT_MODIFIERS.register("gems", () -> GemLootModifier.CODEC);
        ITEMS.register(bus);
        LOOT_MODIFIERS.register(bus);
    }
}
