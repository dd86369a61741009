/*
 * Holds the active environment definitions in one static map. It starts from built-in JSON
 * resources and is replaced either by a data-pack reload or by JSON passed to `install`.
 * `serialized` and `install` round-trip through `MAP_CODEC`, the same map form
 * `EnvironmentPayload` carries. A reload also refreshes drop overrides and experience settings
 * before it validates the new set.
 */
package com.zalridor;

import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

public final class Environments extends SimpleJsonResourceReloadListener<EnvironmentDefinition> {
  public static final com.mojang.serialization.Codec<Map<Identifier, EnvironmentDefinition>> MAP_CODEC = com.mojang.serialization.Codec.unboundedMap(
      Identifier.CODEC, EnvironmentDefinition.CODEC);
  /**
   * volatile so a map replaced on one thread is seen whole on others; every replacement is
   * unmodifiable.
   */
  private static volatile Map<Identifier, EnvironmentDefinition> definitions = defaults();

  /**
   * Missing resources are skipped and parse failures are logged and skipped, so the result may
   * hold fewer than seven entries. TreeMap keeps them in id order.
   */
  private static Map<Identifier, EnvironmentDefinition> defaults() {
    TreeMap<Identifier, EnvironmentDefinition> result = new TreeMap<>();
    for (String name : List.of("overworld", "nether", "end", "ancient_city", "animal", "wither", "ender_dragon")) {
      try (var stream = Environments.class.getResourceAsStream("/data/zalridor/mob_environments/" + name + ".json")) {
        if (stream == null) continue;
        var json = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        result.put(Identifier.fromNamespaceAndPath("zalridor", name),
            EnvironmentDefinition.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow());
      } catch (Exception error) { LogUtils.getLogger().error("Unable to load built-in environment {}", name, error); }
    }
    return Collections.unmodifiableMap(result);
  }
  public static String serialized() { return MAP_CODEC.encodeStart(JsonOps.INSTANCE, definitions).getOrThrow().toString(); }
  /**
   * Throws on malformed JSON before assigning, so the previous set stays in place.
   */
  public static void install(String json) { definitions = Collections.unmodifiableMap(MAP_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(json)).getOrThrow()); }

  public Environments() { super(EnvironmentDefinition.CODEC, FileToIdConverter.json("mob_environments")); }
  @Override
  protected void apply(Map<Identifier, EnvironmentDefinition> data, ResourceManager manager, ProfilerFiller profiler) {
    // Side configs are reloaded here so they follow the same data-pack reload.
    DropOverrides.reload();
    CubeExperience.reload();
    TreeMap<Identifier, EnvironmentDefinition> valid = new TreeMap<>();
    // Drops an environment entirely if its mob or block list is empty or any doll, block or entity
    // id is unregistered; nothing is partly kept.
    data.forEach((id, env) -> {
      if (env.mobs().isEmpty() || env.blocks().isEmpty() || !BuiltInRegistries.ITEM.containsKey(env.doll())
          || env.blocks().stream().anyMatch(block -> !BuiltInRegistries.ITEM.containsKey(block))
          || env.mobs().stream().anyMatch(mob -> !BuiltInRegistries.ENTITY_TYPE.containsKey(mob.entity())))
        { LogUtils.getLogger().error("Ignoring invalid cube environment {}", id); return; }
      valid.put(id, env);
    });
    // Replaces the built-in defaults outright, even with an empty map when no file is valid.
    definitions = Collections.unmodifiableMap(valid);
    LogUtils.getLogger().info("Loaded {} Mob Mashing Cube environments", valid.size());
  }

  /**
   * Returns the first match in id order, or null when no environment uses this doll.
   */
  public static EnvironmentDefinition forDoll(ItemStack stack) {
    return definitions.values().stream().filter(env -> env.matchesDoll(stack)).findFirst().orElse(null);
  }
  public static Collection<EnvironmentDefinition> all() { return definitions.values(); }
  /**
   * The five built-in doll items count as dolls even when no loaded environment names them.
   */
  public static boolean isDoll(ItemStack stack) {
    return forDoll(stack) != null || stack.is(ZalriDor.NETHER_DOLL.get()) || stack.is(ZalriDor.OVERWORLD_DOLL.get())
        || stack.is(ZalriDor.END_DOLL.get()) || stack.is(ZalriDor.ANCIENT_DOLL.get()) || stack.is(ZalriDor.ANIMAL_DOLL.get());
  }
  /**
   * Any block item passes here; per-environment block lists are checked by `accepts`.
   */
  public static boolean isBlock(ItemStack stack) {
    return stack.getItem() instanceof BlockItem;
  }
}
