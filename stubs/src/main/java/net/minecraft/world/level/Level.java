// Stand-in for Minecraft's Level: blocks, block entities (ticked once per tick), entities, particles and sounds.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeAccess;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level {
    public record Particle(ParticleOptions type, double x, double y, double z, int count) {}
    public record Sound(SoundEvent sound, BlockPos pos, SoundSource source, float volume, float pitch) {}

    private final boolean clientSide;
    private final RandomSource random = RandomSource.create();
    private final DamageSources damageSources = new DamageSources();
    private long gameTime;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();

    protected Level(boolean clientSide) { this.clientSide = clientSide; }

    public boolean isClientSide() { return clientSide; }
    public long getGameTime() { return gameTime; }
    public RandomSource getRandom() { return random; }
    public RegistryAccess registryAccess() { return RegistryAccess.BUILT_IN; }
    public DamageSources damageSources() { return damageSources; }
    public abstract RecipeAccess recipeAccess();

    public BlockState getBlockState(BlockPos pos) {
        var state = blocks.get(pos);
        return state != null ? state : BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace("air")).defaultBlockState();
    }

    // Replacing a block runs the old block entity's removal side effects; a block that is an EntityBlock gets a new block entity.
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        var old = getBlockState(pos);
        blocks.put(pos, state);
        var existing = blockEntities.get(pos);
        if (existing != null && old.getBlock() != state.getBlock()) {
            existing.preRemoveSideEffects(pos, old);
            existing.setRemoved();
            blockEntities.remove(pos);
        }
        if (state.getBlock() instanceof EntityBlock block && !blockEntities.containsKey(pos)) {
            var blockEntity = block.newBlockEntity(pos, state);
            if (blockEntity != null) setBlockEntity(blockEntity);
        }
        // The flags only reach the empty sendBlockUpdated, so no neighbour updates or client sync
        // happen, and the call always returns true, whereas Minecraft's setBlock can return false.
        sendBlockUpdated(pos, old, state, flags);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    /**
     * isMoving is ignored and air is always written, whereas Minecraft leaves the block's fluid in
     * place.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, BuiltInRegistries.BLOCK.getValue(Identifier.withDefaultNamespace("air")).defaultBlockState(), 3); }
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        var old = blockEntities.put(blockEntity.getBlockPos(), blockEntity);
        if (old != null && old != blockEntity) old.setRemoved();
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    public boolean addFreshEntity(Entity entity) { return entities.add(entity); }

    public void addParticle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        // The call only records the particle and drops the velocity, whereas Minecraft spawns it
        // on the client and does nothing on the server.
        particles.add(new Particle(type, x, y, z, 1));
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The excluded player is ignored and the sound is only recorded, not played or sent.
        sounds.add(new Sound(sound, pos, source, volume, pitch));
    }

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, context);
    }

    // One game tick: the time advances and every ticking block entity ticks once.
    @SuppressWarnings("unchecked")
    public void tick() {
        gameTime++;
        for (var blockEntity : List.copyOf(blockEntities.values())) {
            var state = getBlockState(blockEntity.getBlockPos());
            if (blockEntity.isRemoved() || !(state.getBlock() instanceof EntityBlock block)) continue;
            var ticker = (BlockEntityTicker<BlockEntity>) block.getTicker(this, state, blockEntity.getType());
            if (ticker != null) ticker.tick(this, blockEntity.getBlockPos(), state, blockEntity);
        }
    }
}
