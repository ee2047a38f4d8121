// Stand-in for NeoForge 21.1 (not its code): putting a stack into a handler.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    private ItemHandlerHelper() {}

    /** Into the slots holding the same item first, then into empty slots; gives back what is left. */
    public static ItemStack insertItemStacked(IItemHandler stock, ItemStack pile, boolean simuler) {
        if (stock == null || pile.isEmpty()) return pile;
        for (int i = 0; i < stock.getSlots() && !pile.isEmpty(); i++) {
            if (ItemStack.isSameItemSameComponents(stock.getStackInSlot(i), pile)) pile = stock.insertItem(i, pile, simuler);
        }
        for (int i = 0; i < stock.getSlots() && !pile.isEmpty(); i++) {
            if (stock.getStackInSlot(i).isEmpty()) pile = stock.insertItem(i, pile, simuler);
        }
        return pile;
    }
}
