// Stand-in for JEI's NeoForge mod: once the client has its data, finds the @JeiPlugin classes and starts the runtime.
package mezz.jei.neoforge;

import java.util.ArrayList;
import java.util.List;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.library.runtime.JeiRuntime;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;

@Mod(value = "jei", dist = Dist.CLIENT)
public final class JustEnoughItems {
    public JustEnoughItems(IEventBus modBus) {
        NeoForge.EVENT_BUS.addListener(TagsUpdatedEvent.class, event -> {
            if (event.getUpdateCause() == TagsUpdatedEvent.UpdateCause.CLIENT_PACKET_RECEIVED) JeiRuntime.start(plugins());
        });
    }

    private static List<IModPlugin> plugins() {
        ClassLoader loader = JustEnoughItems.class.getClassLoader();
        List<IModPlugin> plugins = new ArrayList<>();
        for (ModList.ModFileScanData data : ModList.get().getAllScanData())
            for (String name : data.classNames()) {
                Class<?> type;
                try {
                    type = Class.forName(name, false, loader);
                } catch (ClassNotFoundException | LinkageError e) {
                    continue; // a class that needs an absent mod cannot be a plugin here
                }
                if (!type.isAnnotationPresent(JeiPlugin.class) || !IModPlugin.class.isAssignableFrom(type)) continue;
                try {
                    plugins.add((IModPlugin) type.getConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    // One plugin that cannot be constructed stops the whole start here, unlike
                    // JEI, which logs the failure and goes on without that plugin.
                    throw new IllegalStateException("Cannot construct JEI plugin " + name, e);
                }
            }
        return plugins;
    }
}
