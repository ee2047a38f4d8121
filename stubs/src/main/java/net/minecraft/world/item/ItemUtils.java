// Stand-in for Minecraft 1.21.1 (not the game's code): exchanging an item for a filled one.
package net.minecraft.world.item;

import net.minecraft.world.entity.player.Player;

public final class ItemUtils {
    private ItemUtils() {}

    /**
     * In creative the held stack stays and the result joins the inventory unless already there;
     * otherwise one item is used: the result replaces a stack of one, or joins the inventory.
     */
    public static ItemStack createFilledResult(ItemStack vide, Player joueur, ItemStack plein) {
        if (joueur.getAbilities().instabuild) {
            boolean dejaLa = joueur.getInventory().items.stream().anyMatch(p -> p.is(plein.getItem()));
            if (!dejaLa) joueur.getInventory().placeItemBackInInventory(plein);
            return vide;
        }
        vide.shrink(1);
        if (vide.isEmpty()) return plein;
        joueur.getInventory().placeItemBackInInventory(plein);
        return vide;
    }
}
