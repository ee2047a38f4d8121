// Stand-in for Minecraft 1.21.1 (not the game's code): the stacks of a crafting grid.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record CraftingInput(int width, int height, List<ItemStack> items) implements RecipeInput {
    public static CraftingInput of(int largeur, int hauteur, List<ItemStack> piles) {
        return new CraftingInput(largeur, hauteur, piles);
    }

    public ItemStack getItem(int x, int y) { return items.get(y * width + x); }
}
