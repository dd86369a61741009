/*
 * Maps each mob id to the XP points a cube awards for mashing it. The built-in defaults are parsed
 * when the class loads, so settings is never null. reload() writes the defaults to the config file
 * if it is absent and then parses the file. Any failure keeps the previous settings and logs the
 * error. forMob returns the mob's entry or defaultXp, and returns 0 when the EXPERIENCE config
 * flag is off.
 */
package com.zalridor;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;

import java.nio.file.Files;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.neoforged.fml.loading.FMLPaths;

/** Per-mob XP points awarded by the cube, loaded from a JSON file in the config directory. */
final class CubeExperience {
    /**
     * One XP point equals 20 storage units in CubeEntity's fluid store.
     */
    static final int MB_PER_XP = 20;

    record Settings(int defaultXp, Map<Identifier, Integer> mobs) {}

    static Settings settings;

    private static final String DEFAULTS = """
            {
              "defaultXp": 5,
              "mobs": {
                "minecraft:cow": 1, "minecraft:pig": 1, "minecraft:sheep": 1,
                "minecraft:chicken": 1, "minecraft:rabbit": 1,
                "minecraft:slime": 1, "minecraft:magma_cube": 1,
                "minecraft:blaze": 10, "minecraft:warden": 5,
                "minecraft:wither": 50, "minecraft:ender_dragon": 100
              }
            }
            """;

    /**
     * Throws on malformed JSON, unregistered mob ids, or invalid point values, so a bad file never
     * replaces the settings partway. The result map is immutable.
     */
    static Settings parse(String json) {
        var root = JsonParser.parseString(json).getAsJsonObject();
        int defaultXp = points(root.get("defaultXp"));
        var mobs = new HashMap<Identifier, Integer>();
        for (var entry : root.getAsJsonObject("mobs").entrySet()) {
            var id = Identifier.parse(entry.getKey());
            if (!BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
                throw new IllegalArgumentException("Unknown XP mob: " + id);
            }
            mobs.put(id, points(entry.getValue()));
        }
        return new Settings(defaultXp, Map.copyOf(mobs));
    }

    private static int points(JsonElement value) {
        var number = value.getAsBigDecimal();
        // intValueExact accepts 2.0 as 2 but rejects 2.5 and values beyond the int range.
        int result = number.intValueExact();
        if (result < 0 || result > 1_000_000) {
            throw new IllegalArgumentException("XP must be an integer from 0 to 1000000");
        }
        return result;
    }

    static int forMob(Identifier mob) {
        return CubeConfig.EXPERIENCE.get()
                ? settings.mobs().getOrDefault(mob, settings.defaultXp()) : 0;
    }

    static {
        settings = parse(DEFAULTS);
    }

    static void reload() {
        var file = FMLPaths.CONFIGDIR.get().resolve("zalridor-experience.json");
        try {
            // The defaults file is created only when it is absent. An existing file is never
            // overwritten.
            if (!Files.exists(file)) Files.writeString(file, DEFAULTS);
            settings = parse(Files.readString(file));
        } catch (Exception error) {
            LogUtils.getLogger().error(
                    "Invalid cube experience settings; retaining previous valid values: {}",
                    file, error);
        }
    }
}
