// Stand-in for NeoForge's NeoForgeReloadListeners: ids of NeoForge's own reload listeners.
package net.neoforged.neoforge.resource;

import net.minecraft.resources.Identifier;

public final class NeoForgeReloadListeners {
    public static final Identifier LOOT_MODIFIERS_KEY = Identifier.fromNamespaceAndPath("neoforge", "loot_modifiers");
}
