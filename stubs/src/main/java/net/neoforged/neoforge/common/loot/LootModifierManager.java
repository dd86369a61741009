// Stand-in for NeoForge's LootModifierManager: loads the global loot modifiers named by data/*/loot_modifiers/global_loot_modifiers.json.
package net.neoforged.neoforge.common.loot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class LootModifierManager implements PreparableReloadListener {
    private Map<Identifier, IGlobalLootModifier> modifiers = Map.of();

    @Override
    public void reload(ResourceManager manager) {
        var loaded = new LinkedHashMap<Identifier, IGlobalLootModifier>();
        for (var list : manager.listResources("loot_modifiers", id -> id.getPath().equals("loot_modifiers/global_loot_modifiers.json")).values()) {
            // Reads only the entries array and ignores the replace flag, which NeoForge honours to
            // drop entries from lower packs, so every listed modifier is loaded.
            for (var entry : JsonParser.parseString(list).getAsJsonObject().getAsJsonArray("entries")) {
                var id = Identifier.parse(entry.getAsString());
                var file = manager.read(Identifier.fromNamespaceAndPath(id.getNamespace(), "loot_modifiers/" + id.getPath() + ".json"));
                try {
                    var json = JsonParser.parseString(file).getAsJsonObject();
                    var codec = NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getValue(Identifier.parse(json.get("type").getAsString()));
                    loaded.put(id, codec.decode(JsonOps.INSTANCE, json).getOrThrow());
                } catch (RuntimeException e) {
                    LogUtils.getLogger().error("Couldn't parse loot modifier {}", id, e);
                }
            }
        }
        modifiers = loaded;
    }

    public Collection<IGlobalLootModifier> getSortedModifiers() { return new ArrayList<>(modifiers.values()); }

    public Identifier getId(IGlobalLootModifier modifier) {
        return modifiers.entrySet().stream().filter(entry -> entry.getValue() == modifier).map(Map.Entry::getKey).findFirst().orElse(null);
    }
}
