// Stand-in for NeoForge 21.1 (not its code): an inventory seen through slots.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int emplacement);

    ItemStack insertItem(int emplacement, ItemStack pile, boolean simuler);

    ItemStack extractItem(int emplacement, int nombre, boolean simuler);

    int getSlotLimit(int emplacement);

    boolean isItemValid(int emplacement, ItemStack pile);
}
