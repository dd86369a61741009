// Stand-in for the host's start (FML's loading and Minecraft's main): finds the @Mod classes, loads them, starts a server with one level and, on the client side, a client joined to it.
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestInstance;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterFluidModelsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Launcher {
    public record Booted(Dist dist, List<ModContainer> mods, MinecraftServer server, Map<Identifier, GameTestInstance> tests) {}

    private static Booted booted;

    // Boots once per JVM (the registries are static); a later call gets the same run.
    public static synchronized Booted boot(Dist dist) {
        if (booted != null) {
            if (booted.dist() != dist) throw new IllegalStateException("Already booted on " + booted.dist());
            return booted;
        }
        var mods = constructMods(dist);
        // Only these ten registries get a RegisterEvent, in this order; NeoForge fires one for
        // every registry.
        List<ResourceKey<? extends Registry<?>>> order = List.of(Registries.BLOCK, Registries.ITEM, Registries.FLUID, NeoForgeRegistries.FLUID_TYPES.key(),
                Registries.ENTITY_TYPE, Registries.BLOCK_ENTITY_TYPE, Registries.MENU, Registries.CREATIVE_MODE_TAB, Registries.RECIPE_SERIALIZER,
                NeoForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.key());
        for (var key : order) post(mods, new RegisterEvent(key, BuiltInRegistries.registry(key)));
        post(mods, new RegisterCapabilitiesEvent());
        post(mods, new RegisterPayloadHandlersEvent());
        if (dist == Dist.CLIENT) {
            post(mods, new RegisterMenuScreensEvent());
            post(mods, new EntityRenderersEvent.RegisterRenderers());
            post(mods, new RegisterFluidModelsEvent());
        }
        var tests = new RegisterGameTestsEvent();
        post(mods, tests);
        var world = Path.of(System.getProperty("fml.worldDir", "world"));
        var server = new MinecraftServer(world);
        // Server configs are read when the server starts, from <world>/serverconfig/<mod id>-server.toml.
        for (var mod : mods)
            for (var config : mod.getConfigs())
                if (config.type() == ModConfig.Type.SERVER) config.spec().load(world.resolve("serverconfig").resolve(config.modId() + "-server.toml"));
        server.reloadResources();
        booted = new Booted(dist, mods, server, tests.getTests());
        if (dist == Dist.CLIENT) joinLocalPlayer(server);
        return booted;
    }

    private static List<ModContainer> constructMods(Dist dist) {
        var containers = new LinkedHashMap<String, ModContainer>();
        var entries = new ArrayList<Class<?>>();
        var loader = Launcher.class.getClassLoader();
        for (var file : ModList.get().getAllScanData()) {
            for (var name : file.classNames()) {
                try {
                    var type = Class.forName(name, false, loader);
                    var mod = type.getAnnotation(Mod.class);
                    if (mod != null && List.of(mod.dist()).contains(dist)) entries.add(type);
                } catch (ClassNotFoundException | LinkageError e) {
                    // Classes whose dependencies are absent from this run cannot be mod entries.
                }
            }
        }
        // Entries for every side are constructed before the side-only ones.
        entries.sort(Comparator.comparingInt(type -> type.getAnnotation(Mod.class).dist().length == 2 ? 0 : 1));
        for (var type : entries) {
            var modId = type.getAnnotation(Mod.class).value();
            var container = containers.computeIfAbsent(modId, id -> new ModContainer(id, BusBuilder.builder().build()));
            var constructor = type.getConstructors()[0];
            var args = new Object[constructor.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                var parameter = constructor.getParameterTypes()[i];
                args[i] = parameter == IEventBus.class ? container.getEventBus() : parameter == ModContainer.class ? container
                        : parameter == Dist.class ? dist : null;
                if (args[i] == null) throw new IllegalStateException("Cannot inject " + parameter + " into " + type);
            }
            try {
                constructor.newInstance(args);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Mod " + modId + " failed to construct", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Mod " + modId + " failed to construct", e);
            }
        }
        return List.copyOf(containers.values());
    }

    private static void post(List<ModContainer> mods, Event event) { mods.forEach(mod -> mod.getEventBus().post(event)); }

    private static void joinLocalPlayer(MinecraftServer server) {
        var minecraft = Minecraft.getInstance();
        // The UUID is hashed from the bare name, unlike Minecraft's offline UUIDs, which hash
        // "OfflinePlayer:" followed by the name.
        var profile = new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player");
        var connection = new ClientPacketListener(minecraft);
        minecraft.level = new ClientLevel();
        minecraft.player = new LocalPlayer(minecraft.level, profile, connection);
        minecraft.gameMode = new MultiPlayerGameMode(connection);
        var player = new ServerPlayer(server, server.overworld(), profile, ClientInformation.createDefault());
        player.connection = new ServerGamePacketListenerImpl(player, connection);
        connection.connect(player.connection);
        server.getPlayerList().placeNewPlayer(player);
    }

    // One game tick: the server, then the client's level and screen.
    public static void tick() {
        // Server and client advance in lockstep on one thread, unlike Minecraft, where the
        // integrated server ticks on its own thread.
        booted.server().tickServer();
        if (booted.dist() == Dist.CLIENT) {
            Minecraft.getInstance().level.tick();
            Minecraft.getInstance().tick();
        }
    }

    // Boots (the client with --client), runs the registered game tests if there are any, else runs the server until "stop" or the end of input.
    public static void main(String[] args) throws Exception {
        var run = boot(List.of(args).contains("--client") ? Dist.CLIENT : Dist.DEDICATED_SERVER);
        System.out.println("Loaded mods " + ModList.get().getMods() + " on " + run.dist() + "; server started with 1 level");
        if (!run.tests().isEmpty()) {
            var result = GameTestRunner.runAll(run.server(), run.tests());
            run.server().stopServer();
            System.out.println(result.passed() + " passed, " + result.failed() + " failed");
            System.exit(result.failed() > 0 ? 1 : 0);
        }
        var input = new BufferedReader(new InputStreamReader(System.in));
        var commands = new java.util.concurrent.LinkedBlockingQueue<String>();
        var reader = new Thread(() -> {
            try {
                for (String line; (line = input.readLine()) != null; ) commands.add(line.trim());
            } catch (java.io.IOException ignored) {
                // End of input stops the server below.
            }
            commands.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            // Waiting up to 50 ms for a command stands in for Minecraft's fixed 50 ms tick
            // schedule: a queued command triggers a tick at once, and each tick's own time adds to
            // the wait.
            var command = commands.poll(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            if ("stop".equals(command)) break;
            if ("reload".equals(command)) run.server().reloadResources();
            tick();
        }
        run.server().stopServer();
        System.out.println("Server stopped");
    }
}
