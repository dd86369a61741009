// Stand-in for Minecraft's ExperienceOrb: dropped experience points.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }

    public int getValue() { return value; }

    public static void award(ServerLevel level, Vec3 position, int amount) {
        // One orb gets all; Minecraft splits the amount among orbs.
        var orb = new ExperienceOrb(EntityType.EXPERIENCE_ORB, level);
        orb.value = amount;
        orb.setPos(position);
        level.addFreshEntity(orb);
    }
}
