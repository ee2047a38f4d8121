// Stand-in for Minecraft 1.21.1 (not the game's code): an item placing a block beside the clicked face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(UseOnContext contexte) {
        super(contexte.getLevel(), contexte.getPlayer(), contexte.getHand(), contexte.getItemInHand(), contexte.getHitResult());
    }

    /** The block beside the clicked face, unless the clicked block is air. */
    @Override
    public BlockPos getClickedPos() {
        BlockPos clic = super.getClickedPos();
        return getLevel().getBlockState(clic).isAir() ? clic : clic.relative(getClickedFace());
    }
}
