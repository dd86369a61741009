// Stand-in for Inventory Essentials' ModKeyMappings: its sort key, bound to R (GLFW key 82).
package net.blay09.mods.inventoryessentials.client;

import net.blay09.mods.kuma.api.ManagedKeyMapping;

public final class ModKeyMappings {
    public static ManagedKeyMapping keySortInventory = new ManagedKeyMapping(82);
}
