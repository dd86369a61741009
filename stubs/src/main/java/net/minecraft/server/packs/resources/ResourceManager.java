// Stand-in for Minecraft's ResourceManager: the data files of every pack (each data/ folder on the class path, then the world's datapacks), by id.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public final class ResourceManager {
    // Each file's contents in pack order, the last pack on top.
    private final Map<Identifier, List<String>> files = new TreeMap<>();

    public static ResourceManager load(Path worldDatapacks) {
        var manager = new ResourceManager();
        try {
            var roots = ResourceManager.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) manager.addRoot(roots.nextElement());
            if (Files.isDirectory(worldDatapacks)) try (Stream<Path> packs = Files.list(worldDatapacks)) {
                for (var pack : packs.sorted().toList()) if (Files.isDirectory(pack.resolve("data"))) manager.addDirectory(pack.resolve("data"));
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read data packs", e);
        }
        return manager;
    }

    private void addRoot(URL root) throws IOException, URISyntaxException {
        if (!root.getProtocol().equals("jar")) {
            addDirectory(Path.of(root.toURI()));
            return;
        }
        try (var jar = ((JarURLConnection) root.openConnection()).getJarFile()) {
            for (var entry : jar.stream().toList()) {
                var name = entry.getName();
                if (entry.isDirectory() || !name.startsWith("data/")) continue;
                try (var in = jar.getInputStream(entry)) { add(name.substring(5), new String(in.readAllBytes(), StandardCharsets.UTF_8)); }
            }
        }
    }

    private void addDirectory(Path data) throws IOException {
        try (Stream<Path> walk = Files.walk(data)) {
            for (var file : walk.filter(Files::isRegularFile).sorted().toList())
                add(data.relativize(file).toString().replace('\\', '/'), Files.readString(file));
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }
    }

    private void add(String path, String contents) {
        int slash = path.indexOf('/');
        if (slash < 0) return;
        var id = Identifier.tryParse(path.substring(0, slash) + ":" + path.substring(slash + 1));
        if (id != null) files.computeIfAbsent(id, key -> new ArrayList<>()).add(contents);
    }

    // The top pack's contents of each file under the folder that passes the filter.
    public Map<Identifier, String> listResources(String folder, Predicate<Identifier> filter) {
        var found = new TreeMap<Identifier, String>();
        // Gives each file's text as a string, where Minecraft's listResources gives Resource
        // handles that are opened to read.
        listResourceStacks(folder, filter).forEach((id, stack) -> found.put(id, stack.getLast()));
        return found;
    }

    public Map<Identifier, List<String>> listResourceStacks(String folder, Predicate<Identifier> filter) {
        var found = new TreeMap<Identifier, List<String>>();
        files.forEach((id, stack) -> { if (id.getPath().startsWith(folder + "/") && filter.test(id)) found.put(id, stack); });
        return found;
    }

    public String read(Identifier id) {
        var stack = files.get(id);
        return stack == null ? null : stack.getLast();
    }
}
