// Stand-in for Minecraft's ReloadableServerResources: the reload listeners of the current data load, by id (NeoForge's getListener).
package net.minecraft.server;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;

public record ReloadableServerResources(Map<Identifier, PreparableReloadListener> listeners) {
    public PreparableReloadListener getListener(Identifier id) { return listeners.get(id); }
}
