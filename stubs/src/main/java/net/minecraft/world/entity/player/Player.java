// Stand-in for Minecraft's Player: inventory, experience, profile and the open menu.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final GameProfile profile;
    public int totalExperience;
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        uuid = profile.id();
    }

    public Inventory getInventory() { return inventory; }
    public GameProfile getGameProfile() { return profile; }
    /**
     * Only totalExperience grows here; Minecraft's Player also raises the score, experience
     * progress and level.
     */
    public void giveExperiencePoints(int points) { totalExperience += points; }
    public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }

    // Within the host's block reach (4.5 blocks) plus the given distance of the block's centre.
    public boolean canInteractWithBlock(BlockPos pos, double distance) {
        double reach = 4.5 + distance;
        return position().distanceToSqr(pos.getCenter()) < reach * reach;
    }
}
