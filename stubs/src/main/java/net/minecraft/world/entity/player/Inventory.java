// Stand-in for Minecraft 1.21.1 (not the game's code): a player's 36 slots and the selected one.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int TAILLE = 36;

    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(TAILLE, ItemStack.EMPTY)) {
        @Override
        public ItemStack set(int i, ItemStack pile) {
            // A null stack becomes empty here, while the game's NonNullList throws on null.
            return super.set(i, pile == null ? ItemStack.EMPTY : pile);
        }
    };
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY;
    }

    public ItemStack getItem(int i) { return items.get(i); }

    public void setItem(int i, ItemStack pile) { items.set(i, pile); }

    public ItemStack removeItemNoUpdate(int i) {
        ItemStack pile = items.get(i);
        items.set(i, ItemStack.EMPTY);
        return pile;
    }

    public void clearContent() {
        Collections.fill(items, ItemStack.EMPTY);
    }

    /** Into matching stacks, the selected slot first, then the first empty slots; what is left drops at the player. */
    public void placeItemBackInInventory(ItemStack pile) {
        List<Integer> ordre = new ArrayList<>();
        ordre.add(selected);
        for (int i = 0; i < TAILLE; i++) if (i != selected) ordre.add(i);
        for (int i : ordre) {
            ItemStack la = items.get(i);
            if (!pile.isEmpty() && !la.isEmpty() && ItemStack.isSameItemSameComponents(la, pile)) {
                int n = Math.min(pile.getCount(), la.getMaxStackSize() - la.getCount());
                la.grow(n);
                pile.shrink(n);
            }
        }
        for (int i = 0; i < TAILLE; i++) {
            if (!pile.isEmpty() && items.get(i).isEmpty()) {
                // The whole remainder goes into one empty slot here, while the game fills a slot
                // only up to the stack size and carries on.
                items.set(i, pile.copy());
                pile.setCount(0);
            }
        }
        if (!pile.isEmpty() && player.level() != null) {
            player.level().addFreshEntity(new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), pile.copy()));
            pile.setCount(0);
        }
    }
}
