package com.zalridor;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A working cube of one tier. It holds a CubeEntity, ticks it on the server only, and opens the
 * cube's menu when a player uses it.
 */
public final class CubeBlock extends Block implements EntityBlock {
    public final CubeTier tier;

    /**
     * The plain cube, which works at the IRON tier.
     */
    public CubeBlock(Properties properties) {
        this(properties, CubeTier.IRON);
    }

    public CubeBlock(Properties properties, CubeTier tier) {
        super(properties);
        this.tier = tier;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CubeEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return level.isClientSide() || type != ZalriDor.CUBE_ENTITY.get() ? null
                : (tickLevel, pos, tickState, cube) -> CubeEntity.tick(tickLevel, pos, tickState, (CubeEntity) cube);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof CubeEntity cube) {
            player.openMenu(cube);
        }
        return InteractionResult.SUCCESS;
    }
}
