// Stand-in for Minecraft's DamageSources: the damage sources this mod builds.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public final class DamageSources {
    public DamageSource playerAttack(Player player) { return new DamageSource("player", player); }
    public DamageSource generic() { return new DamageSource("generic", null); }
}
