// Stand-in for Minecraft's PreparableReloadListener: something reloaded from the data packs at each data load.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
