// Stand-in for Minecraft 1.21.1 (not the game's code): a chest's 27 slots, seen by hoppers and mods
// through NeoForge's item handler.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;

public class ChestBlockEntity extends BlockEntity {
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(27, ItemStack.EMPTY));

    public ChestBlockEntity(BlockPos pos, BlockState etat) {
        super(BlockEntityType.CHEST, pos, etat);
    }

    /** The chest's slots as an item handler: a slot takes a stack of the same item, up to its stack size. */
    public IItemHandler poignee() {
        return new IItemHandler() {
            @Override
            public int getSlots() { return items.size(); }

            @Override
            public ItemStack getStackInSlot(int i) { return items.get(i); }

            @Override
            public ItemStack insertItem(int i, ItemStack pile, boolean simuler) {
                ItemStack la = items.get(i);
                if (pile.isEmpty() || !la.isEmpty() && !ItemStack.isSameItemSameComponents(la, pile)) return pile;
                int n = Math.min(pile.getCount(), pile.getMaxStackSize() - la.getCount());
                if (n <= 0) return pile;
                if (!simuler) {
                    if (la.isEmpty()) items.set(i, pile.copyWithCount(n));
                    else la.grow(n);
                    setChanged();
                }
                return n == pile.getCount() ? ItemStack.EMPTY : pile.copyWithCount(pile.getCount() - n);
            }

            @Override
            public ItemStack extractItem(int i, int nombre, boolean simuler) {
                ItemStack la = items.get(i);
                int n = Math.min(nombre, la.getCount());
                if (n <= 0) return ItemStack.EMPTY;
                ItemStack sortie = la.copyWithCount(n);
                // Taking items out here never calls setChanged, while NeoForge's item handler for
                // a chest marks the container changed after a real extraction.
                if (!simuler) la.shrink(n);
                return sortie;
            }

            @Override
            public int getSlotLimit(int i) { return 64; }

            @Override
            public boolean isItemValid(int i, ItemStack pile) { return true; }
        };
    }
}
