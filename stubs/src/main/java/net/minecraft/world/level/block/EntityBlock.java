// Stand-in for Minecraft 1.21.1 (not the game's code): a block that holds a block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public interface EntityBlock {
    BlockEntity newBlockEntity(BlockPos pos, BlockState etat);

    default <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level monde, BlockState etat, BlockEntityType<T> type) {
        return null;
    }
}
