// Stand-in for Minecraft's ServerLevel: the server's level, its entities, and the updates it sends to clients.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }
    @Override public RecipeManager recipeAccess() { return server.getRecipeManager(); }
    public Iterable<Entity> getAllEntities() { return List.copyOf(entities); }

    /**
     * Records the particle and returns count, while Minecraft's sends packets to nearby players
     * and returns how many received them.
     */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new Particle(type, x, y, z, count));
        return count;
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        for (var player : server.getPlayerList().getPlayers())
            if (player.connection != null && player.level() == this) player.connection.sendBlockUpdate(pos, newState, getBlockEntity(pos));
    }
}
