// Stand-in for Minecraft's Slime: a mob whose size scales its box.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Slime extends Mob {
    private int size = 1;

    public Slime(EntityType<? extends Slime> type, Level level) { super(type, level); }

    /**
     * Ignores resetHealth, which in Minecraft restores full health.
     */
    public void setSize(int size, boolean resetHealth) { this.size = size; }
    @Override public float getBbWidth() { return super.getBbWidth() * size; }
    @Override public float getBbHeight() { return super.getBbHeight() * size; }
}
