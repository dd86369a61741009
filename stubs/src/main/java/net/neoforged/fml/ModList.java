// Stand-in for FML's ModList: the mods whose META-INF/neoforge.mods.toml is on the class path, with the classes of each mod file.
package net.neoforged.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class ModList {
    public record ModFileScanData(List<String> modIds, List<String> classNames) {}

    /**
     * Mod ids come from a line-anchored regex over the TOML text, so ids written in inline tables
     * or other layouts are missed, unlike FML's TOML parser.
     */
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);
    private static ModList instance;
    private final Set<String> mods = new LinkedHashSet<>();
    private final List<ModFileScanData> scanData = new ArrayList<>();

    public static synchronized ModList get() {
        if (instance == null) {
            instance = new ModList();
            try {
                var files = ModList.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
                while (files.hasMoreElements()) instance.scan(files.nextElement());
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("Cannot list mods", e);
            }
        }
        return instance;
    }

    private void scan(URL toml) throws IOException, URISyntaxException {
        var ids = new ArrayList<String>();
        try (var in = toml.openStream()) {
            var matcher = MOD_ID.matcher(new String(in.readAllBytes()));
            while (matcher.find()) ids.add(matcher.group(1));
        }
        mods.addAll(ids);
        List<String> entries;
        if (toml.getProtocol().equals("jar")) {
            try (var jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                entries = jar.stream().map(entry -> entry.getName()).toList();
            }
        } else {
            var root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> walk = Files.walk(root)) {
                entries = walk.map(path -> root.relativize(path).toString().replace('\\', '/')).toList();
            } catch (UncheckedIOException e) {
                throw e.getCause();
            }
        }
        // Scan data holds only sorted class names, unlike FML's, which carries parsed annotations
        // and class details.
        scanData.add(new ModFileScanData(ids, entries.stream().filter(name -> name.endsWith(".class") && !name.contains("module-info"))
                .map(name -> name.substring(0, name.length() - 6).replace('/', '.')).sorted().toList()));
    }

    public boolean isLoaded(String modId) { return mods.contains(modId); }
    public Set<String> getMods() { return Collections.unmodifiableSet(mods); }
    public List<ModFileScanData> getAllScanData() { return Collections.unmodifiableList(scanData); }
}
