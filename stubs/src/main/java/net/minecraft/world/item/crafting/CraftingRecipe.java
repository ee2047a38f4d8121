// Stand-in for Minecraft 1.21.1 (not the game's code): a crafting-table recipe, shaped or shapeless,
// as read from data/<ns>/recipe/*.json.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class CraftingRecipe implements Recipe<CraftingInput> {
    /** The rows of a shaped recipe (null entries are empty cells); null for a shapeless one. */
    private final List<List<Item>> motif;
    /**
     * Each is one exact item, while the game's ingredients may accept several items or a tag.
     */
    private final List<Item> ingredients;
    private final ItemStack resultat;

    public CraftingRecipe(List<List<Item>> motif, List<Item> ingredients, ItemStack resultat) {
        this.motif = motif;
        this.ingredients = ingredients;
        this.resultat = resultat;
    }

    @Override
    public boolean matches(CraftingInput entree, Level monde) {
        if (motif == null) {
            List<Item> reste = new ArrayList<>(ingredients);
            for (ItemStack p : entree.items()) {
                if (!p.isEmpty() && !reste.remove(p.getItem())) return false;
            }
            return reste.isEmpty();
        }
        // Slides the pattern but never mirrors it, unlike the game, which also accepts an
        // asymmetric recipe's left-right mirror.
        int h = motif.size(), l = motif.get(0).size();
        for (int dx = 0; dx + l <= entree.width(); dx++)
            for (int dy = 0; dy + h <= entree.height(); dy++)
                if (place(entree, dx, dy)) return true;
        return false;
    }

    private boolean place(CraftingInput entree, int dx, int dy) {
        for (int x = 0; x < entree.width(); x++)
            for (int y = 0; y < entree.height(); y++) {
                int mx = x - dx, my = y - dy;
                Item voulu = my >= 0 && my < motif.size() && mx >= 0 && mx < motif.get(my).size() ? motif.get(my).get(mx) : null;
                ItemStack la = entree.getItem(x, y);
                if (voulu == null ? !la.isEmpty() : !la.is(voulu)) return false;
            }
        return true;
    }

    @Override
    public ItemStack assemble(CraftingInput entree, HolderLookup.Provider registres) { return resultat.copy(); }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registres) { return resultat; }

    @Override
    public RecipeType<?> getType() { return RecipeType.CRAFTING; }
}
