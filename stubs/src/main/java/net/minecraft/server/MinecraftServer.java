// Stand-in for Minecraft's MinecraftServer: one level, the players, and the data (tags, recipes, loot tables, reload listeners) loaded from the packs.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.loot.LootModifierManager;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.resource.NeoForgeReloadListeners;

public class MinecraftServer {
    public record ReloadableResources(ResourceManager resourceManager, ReloadableServerResources managers) {}

    private final Path worldPath;
    private final PlayerList playerList = new PlayerList(this);
    private final ServerLevel overworld;
    private final RecipeManager recipes = new RecipeManager();
    private ReloadableServerRegistries.Holder registries = new ReloadableServerRegistries.Holder(Map.of());
    private ReloadableResources resources;

    public MinecraftServer(Path worldPath) {
        this.worldPath = worldPath;
        overworld = new ServerLevel(this);
    }

    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }
    public RecipeManager getRecipeManager() { return recipes; }
    public ReloadableServerRegistries.Holder reloadableRegistries() { return registries; }
    public ReloadableResources getServerResources() { return resources; }

    // One server tick: the level ticks, then each player's open menu sends its changes (or closes when no longer valid).
    public void tickServer() {
        overworld.tick();
        for (var player : List.copyOf(playerList.getPlayers())) {
            if (player.containerMenu == null) continue;
            if (!player.containerMenu.stillValid(player)) player.closeContainer();
            else player.containerMenu.broadcastChanges();
        }
    }

    /**
     * Only posts ServerStoppedEvent here; Minecraft's stopServer also saves the levels and
     * players, and NeoForge posts ServerStoppingEvent before ServerStoppedEvent.
     */
    public void stopServer() { NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this)); }

    // A data load, as at start and /reload: tags, loot tables, recipes, then every reload listener; players then get the new data.
    public void reloadResources() {
        // Loads synchronously and only from the world's datapacks folder, while Minecraft's reload
        // runs asynchronously and also reads the built-in and mod data packs.
        var manager = ResourceManager.load(worldPath.resolve("datapacks"));
        loadTags(manager, "item", BuiltInRegistries.ITEM);
        loadTags(manager, "block", BuiltInRegistries.BLOCK);
        loadTags(manager, "fluid", BuiltInRegistries.FLUID);
        loadTags(manager, "entity_type", BuiltInRegistries.ENTITY_TYPE);
        loadTags(manager, "enchantment", BuiltInRegistries.registry(Registries.ENCHANTMENT));
        var lootTables = new HashMap<Identifier, LootTable>();
        manager.listResources("loot_table", id -> id.getPath().endsWith(".json")).forEach((file, text) -> {
            var id = dataId(file, "loot_table/");
            try {
                lootTables.put(id, LootTable.parse(JsonParser.parseString(text).getAsJsonObject()));
            } catch (RuntimeException e) {
                LogUtils.getLogger().error("Couldn't parse loot table {}", id, e);
            }
        });
        registries = new ReloadableServerRegistries.Holder(Map.copyOf(lootTables));
        var loaded = new ArrayList<RecipeHolder<?>>();
        manager.listResources("recipe", id -> id.getPath().endsWith(".json")).forEach((file, text) -> {
            var id = dataId(file, "recipe/");
            try {
                var json = JsonParser.parseString(text).getAsJsonObject();
                var serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(Identifier.parse(json.get("type").getAsString()));
                if (serializer == null) throw new IllegalArgumentException("Unknown recipe type " + json.get("type"));
                loaded.add(new RecipeHolder<>(ResourceKey.create(Registries.RECIPE, id), serializer.codec().decode(JsonOps.INSTANCE, json).getOrThrow()));
            } catch (RuntimeException e) {
                LogUtils.getLogger().error("Parsing error loading recipe {}", id, e);
            }
        });
        recipes.replace(loaded);
        var event = new AddServerReloadListenersEvent();
        event.addListener(NeoForgeReloadListeners.LOOT_MODIFIERS_KEY, new LootModifierManager());
        NeoForge.EVENT_BUS.post(event);
        event.getListeners().values().forEach(listener -> listener.reload(manager));
        resources = new ReloadableResources(manager, new ReloadableServerResources(Map.copyOf(event.getListeners())));
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent(TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD));
        for (var player : playerList.getPlayers()) if (player.connection != null) player.connection.sendUpdateTags();
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(playerList, null));
    }

    private static Identifier dataId(Identifier file, String folder) {
        var path = file.getPath();
        return Identifier.fromNamespaceAndPath(file.getNamespace(), path.substring(folder.length(), path.length() - ".json".length()));
    }

    private static <T> void loadTags(ResourceManager manager, String folder, Registry<T> registry) {
        var raw = new HashMap<Identifier, List<String>>();
        manager.listResourceStacks("tags/" + folder, id -> id.getPath().endsWith(".json")).forEach((file, stack) -> {
            var values = new ArrayList<String>();
            for (var text : stack) {
                var json = JsonParser.parseString(text).getAsJsonObject();
                if (json.has("replace") && json.get("replace").getAsBoolean()) values.clear();
                // An object entry gives only its id; its required flag is ignored, so a missing
                // optional entry is logged like any other.
                json.getAsJsonArray("values").forEach(value -> values.add(value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString()));
            }
            raw.put(dataId(file, "tags/" + folder + "/"), values);
        });
        var bound = new HashMap<TagKey<T>, List<Holder<T>>>();
        for (var id : raw.keySet()) bound.put(TagKey.create(registry.key(), id), List.copyOf(resolve(id, raw, registry, new HashSet<>())));
        registry.bindTags(bound);
    }

    private static <T> Set<Holder<T>> resolve(Identifier tag, Map<Identifier, List<String>> raw, Registry<T> registry, Set<Identifier> visited) {
        var result = new LinkedHashSet<Holder<T>>();
        visited.add(tag);
        for (var value : raw.getOrDefault(tag, List.of())) {
            var id = Identifier.tryParse(value.startsWith("#") ? value.substring(1) : value);
            if (id != null && value.startsWith("#")) {
                if (!visited.contains(id)) result.addAll(resolve(id, raw, registry, visited));
            } else if (id != null && registry.containsKey(id)) {
                result.add(registry.getOrThrow(ResourceKey.create(registry.key(), id)));
            } else {
                // An unknown entry is logged and skipped, and the tag keeps its other entries,
                // whereas Minecraft drops the whole tag when a required reference is missing.
                LogUtils.getLogger().error("Unknown entry {} in tag {}", value, tag);
            }
        }
        return result;
    }
}
