// Stand-in for NeoForge's ModConfigSpec: named config values with defaults, ranges and comments, loaded from a TOML file.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.logging.LogUtils;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = List.copyOf(values); }

    // Loads the values from the file, which is written with every default and comment if missing; a value that is missing,
    // of the wrong type or out of range takes its default with a warning, and the file is saved corrected.
    public void load(Path file) {
        // NeoForge's spec has no such load method; configs registered with the mod container are
        // read and corrected by NeoForge's config tracker.
        boolean exists = Files.exists(file);
        try (var config = CommentedFileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().sync().build()) {
            Files.createDirectories(file.toAbsolutePath().getParent());
            if (exists) config.load();
            else LogUtils.getLogger().info("Writing config {} with its defaults", file);
            boolean corrected = !exists;
            for (var value : values) {
                Object raw = config.get(value.path);
                if (!value.accept(raw)) {
                    if (exists) LogUtils.getLogger().warn("Config {}: {} {}; set to its default {}", file, value.path,
                            raw == null ? "is missing" : "= " + raw + " is of the wrong type or out of range", value.defaultValue);
                    value.reset();
                    config.set(value.path, value.defaultValue);
                    corrected = true;
                }
                if (value.comment != null) config.setComment(value.path, value.comment);
            }
            if (corrected) config.save();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static final class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        // The comment belongs to the next value defined.
        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) { return add(new IntValue(path, defaultValue, min, max)); }
        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) { return add(new DoubleValue(path, defaultValue, min, max)); }
        public BooleanValue define(String path, boolean defaultValue) { return add(new BooleanValue(path, defaultValue)); }
        public ConfigValue<String> define(String path, String defaultValue) { return add(new ConfigValue<>(path, defaultValue)); }
        public ModConfigSpec build() { return new ModConfigSpec(values); }

        private <V extends ConfigValue<?>> V add(V value) {
            if (values.stream().anyMatch(other -> other.path.equals(value.path))) throw new IllegalArgumentException("Duplicate config path " + value.path);
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        final String path;
        private final T defaultValue;
        String comment;
        private T value;
        private boolean loaded;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public T get() {
            if (!loaded) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return value;
        }

        public void set(T value) { this.value = value; }

        void reset() {
            value = defaultValue;
            loaded = true;
        }

        // Takes the raw value read from the file if it has the default's type.
        @SuppressWarnings("unchecked")
        boolean accept(Object raw) {
            if (!defaultValue.getClass().isInstance(raw)) return false;
            value = (T) raw;
            loaded = true;
            return true;
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) { super(path, defaultValue); }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        public final int min, max;

        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override boolean accept(Object raw) { return raw instanceof Integer i && i >= min && i <= max && super.accept(raw); }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        public final double min, max;

        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override boolean accept(Object raw) { return raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max && super.accept(n.doubleValue()); }
    }
}
