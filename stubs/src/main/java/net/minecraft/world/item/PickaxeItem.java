// Stand-in for Minecraft 1.21.1 (not the game's code): a pickaxe, the right tool for the blocks of its tag.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

public class PickaxeItem extends Item {
    public PickaxeItem(Properties proprietes) {
        super(proprietes);
    }

    @Override
    public boolean isCorrectToolForDrops(ItemStack pile, BlockState etat) {
        return BlockTags.MINEABLE_WITH_PICKAXE.contient(etat.getBlock());
    }
}
