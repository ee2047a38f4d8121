// Stand-in for Minecraft 1.21.1 (not the game's code): a recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<I extends RecipeInput> {
    boolean matches(I entree, Level monde);

    ItemStack assemble(I entree, HolderLookup.Provider registres);

    ItemStack getResultItem(HolderLookup.Provider registres);

    RecipeType<?> getType();
}
