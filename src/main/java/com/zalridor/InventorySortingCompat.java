/*
 * Checks whether a key input matches the sort binding of the mod loaded as "inventoryessentials",
 * reaching it through reflection so there is no compile-time dependency. The field and method are
 * looked up once, on first use. Any lookup or call failure makes this answer false from then on.
 */
package com.zalridor;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.minecraft.client.input.InputWithModifiers;

final class InventorySortingCompat {
  private static Method matches;
  private static java.lang.reflect.Field mapping;
  private static boolean checked;

  static boolean matches(InputWithModifiers input) {
    // Set before the lookup so a failed lookup is neither retried nor logged again.
    if (!checked) {
      checked = true;
      if (net.neoforged.fml.ModList.get().isLoaded("inventoryessentials")) {
        try {
          mapping = Class.forName("net.blay09.mods.inventoryessentials.client.ModKeyMappings").getField("keySortInventory");
          matches = Class.forName("net.blay09.mods.kuma.api.ManagedKeyMapping")
              .getMethod("isActiveAndMatchesInput", InputWithModifiers.class);
        } catch (ReflectiveOperationException error) {
          LogUtils.getLogger().warn("Inventory Essentials sort binding unavailable; built-in middle-click and Sort button remain available", error);
        }
      }
    }
    // Also covers the mod being absent, when neither handle is ever set.
    if (matches == null || mapping == null) return false;
    try {
      // The binding is a static field, hence get(null); it may still be null early on.
      Object key = mapping.get(null);
      return key != null && (Boolean) matches.invoke(key, input);
    } catch (ReflectiveOperationException error) {
      // Clearing the method makes every later call return false at once instead of failing again.
      matches = null;
      return false;
    }
  }
}
