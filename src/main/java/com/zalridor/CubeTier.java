/*
 * Six cube tiers with defaults for ticks per cycle, output slots and looting, but the getters read
 * CubeConfig lists indexed by ordinal. The constant order must therefore match those lists.
 */
package com.zalridor;

import java.util.Locale;

public enum CubeTier {
    WOOD(400,9,0), STONE(300,18,0), IRON(200,25,0),
    GOLD(140,25,1), DIAMOND(80,25,2), NETHERITE(40,25,3);
    public final int defaultTicks, outputs, looting;
    CubeTier(int ticks, int outputs, int looting) { this.defaultTicks = ticks; this.outputs = outputs; this.looting = looting; }
    public int ticks() { return CubeConfig.TIMES.get(ordinal()).get(); }
    public int outputSlots() { return CubeConfig.OUTPUTS.get(ordinal()).get(); }
    public int lootingLevel() { return CubeConfig.LOOTING.get(ordinal()).get(); }
    /**
     * Capitalises only the first letter, so NETHERITE becomes "Netherite".
     */
    public String label() { return name().substring(0,1) + name().substring(1).toLowerCase(Locale.ROOT); }
}
