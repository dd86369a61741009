/*
 * Loads per-mob drop tables from a JSON file in the config directory and rolls them into item
 * stacks. `reload` makes sure the file exists, parses it fully, and only then swaps in the new
 * table, so a bad edit keeps the last good one. `roll` returns an empty Optional for mobs that
 * have no entry, letting the caller use its normal loot. It returns a present list (possibly
 * empty) for mobs that do.
 */
package com.zalridor;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;

final class DropOverrides {
  /**
   * Counts are an inclusive range; chance is a probability from 0 to 1.
   */
  record Drop(Identifier item, int minimum, int maximum, double chance) {}

  /**
   * Replaced as a whole by `reload` with an immutable map; empty until the first successful load.
   */
  static Map<Identifier, List<Drop>> entries = Map.of();

  /**
   * Any bad mob or drop throws, so the whole file is rejected rather than partly applied. Missing
   * fields default to min 1, max = min and chance 1.0. For example,
   * {"item":"minecraft:bone","max":3} always drops 1 to 3 bones.
   */
  static Map<Identifier, List<Drop>> parse(String json) {
    HashMap<Identifier, List<Drop>> result = new HashMap<>();
    var mobs = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("mobs");
    if (mobs == null) throw new IllegalArgumentException("Missing mobs object");
    for (var entry : mobs.entrySet()) {
      Identifier entity = Identifier.parse(entry.getKey());
      if (!BuiltInRegistries.ENTITY_TYPE.containsKey(entity)) throw new IllegalArgumentException("Unknown entity: " + entity);
      ArrayList<Drop> drops = new ArrayList<>();
      for (JsonElement value : entry.getValue().getAsJsonArray()) {
        var drop = value.getAsJsonObject();
        Identifier item = Identifier.parse(drop.get("item").getAsString());
        int min = drop.has("min") ? drop.get("min").getAsInt() : 1;
        int max = drop.has("max") ? drop.get("max").getAsInt() : min;
        double chance = drop.has("chance") ? drop.get("chance").getAsDouble() : 1.0D;
        // Rejects unknown items, air, counts below 1 or above 4096, max below min, and chances
        // that are not finite or lie outside 0..1.
        if (!BuiltInRegistries.ITEM.containsKey(item) || item.equals(Identifier.withDefaultNamespace("air")) || min < 1 || max < min
            || max > 4096 || !Double.isFinite(chance) || chance < 0.0D || chance > 1.0D) throw new IllegalArgumentException("Invalid drop for " + entity);
        drops.add(new Drop(item, min, max, chance));
      }
      result.put(entity, List.copyOf(drops));
    }
    return Map.copyOf(result);
  }

  static void reload() {
    Path file = FMLPaths.CONFIGDIR.get().resolve("zalridor-drop-overrides.json");
    try {
      // A missing file is created with an empty mobs object, which parses to no overrides.
      if (!Files.exists(file)) Files.writeString(file, "{\n  \"mobs\": {}\n}\n");
      entries = parse(Files.readString(file));
    } catch (Exception error) {
      LogUtils.getLogger().error("Invalid cube drop overrides; retaining previous valid settings: {}", file, error);
    }
  }

  static Optional<List<ItemStack>> roll(Identifier mob, RandomSource random) {
    List<Drop> drops = entries.get(mob);
    if (drops == null) return Optional.empty();
    ArrayList<ItemStack> result = new ArrayList<>();
    // Each drop is rolled on its own. With min 2 and max 5, nextInt(4) gives 0–3, so the count is
    // 2–5.
    for (Drop drop : drops) if (random.nextDouble() < drop.chance()) result.add(new ItemStack(
        BuiltInRegistries.ITEM.getValue(drop.item()), drop.minimum() + random.nextInt(drop.maximum() - drop.minimum() + 1)));
    return Optional.of(SimulatedLoot.normalize(result));
  }
}
