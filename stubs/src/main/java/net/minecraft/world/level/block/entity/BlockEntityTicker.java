// Stand-in for Minecraft 1.21.1 (not the game's code): what a block entity does each server tick.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

@FunctionalInterface
public interface BlockEntityTicker<T extends BlockEntity> {
    void tick(Level monde, BlockPos pos, BlockState etat, T be);
}
