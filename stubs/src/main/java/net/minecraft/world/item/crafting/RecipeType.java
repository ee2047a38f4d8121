// Stand-in for Minecraft 1.21.1 (not the game's code): a kind of recipe.
package net.minecraft.world.item.crafting;

public final class RecipeType<T extends Recipe<?>> {
    public static final RecipeType<CraftingRecipe> CRAFTING = new RecipeType<>("crafting");
    public static final RecipeType<Recipe<?>> SMELTING = new RecipeType<>("smelting");

    private final String nom;

    private RecipeType(String nom) {
        this.nom = nom;
    }

    @Override
    public String toString() { return nom; }
}
