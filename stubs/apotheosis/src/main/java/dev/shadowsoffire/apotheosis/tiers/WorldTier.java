// Stand-in for Apotheosis's WorldTier: a player's chosen difficulty, lowest first.
package dev.shadowsoffire.apotheosis.tiers;

import dev.shadowsoffire.apotheosis.Apoth;
import net.minecraft.world.entity.player.Player;

public enum WorldTier {
    HAVEN, FRONTIER, ASCENT, SUMMIT, PINNACLE;

    public static WorldTier getTier(Player player) { return player.getData(Apoth.Attachments.WORLD_TIER); }
}
