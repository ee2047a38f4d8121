// Stand-in for Minecraft 1.21.1 (not the game's code): the item that places a block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block bloc;

    public BlockItem(Block bloc, Properties proprietes) {
        super(proprietes);
        this.bloc = bloc;
        BY_BLOCK.put(bloc, this);
    }

    public Block getBlock() { return bloc; }

    @Override
    public String getDescriptionId() { return bloc.getDescriptionId(); }

    /** Places the block beside the clicked face, as the game does, facing from the player's yaw. */
    @Override
    public InteractionResult useOn(UseOnContext contexte) {
        BlockPlaceContext placement = new BlockPlaceContext(contexte);
        Level monde = placement.getLevel();
        BlockPos pos = placement.getClickedPos();
        // Only air takes the block here, while the game also places into replaceable blocks such
        // as grass or water and refuses spots an entity is in.
        if (!monde.getBlockState(pos).isAir()) return InteractionResult.FAIL;
        BlockState etat = bloc.getStateForPlacement(placement);
        if (etat == null) return InteractionResult.FAIL;
        if (!monde.isClientSide()) {
            monde.setBlock(pos, etat, Block.UPDATE_ALL);
            bloc.setPlacedBy(monde, pos, monde.getBlockState(pos), placement.getPlayer(), placement.getItemInHand());
        }
        if (placement.getPlayer() == null || !placement.getPlayer().getAbilities().instabuild) {
            placement.getItemInHand().shrink(1);
        }
        return InteractionResult.sidedSuccess(monde.isClientSide());
    }
}
