// Stand-in for NeoForge's FluidType: a fluid's shared properties.
package net.neoforged.neoforge.fluids;

public class FluidType {
    private final Properties properties;

    public FluidType(Properties properties) { this.properties = properties; }

    public static final class Properties {
        private String descriptionId;
        private int lightLevel;

        public static Properties create() { return new Properties(); }
        public Properties descriptionId(String id) { descriptionId = id; return this; }
        public Properties lightLevel(int level) { lightLevel = level; return this; }
    }
}
