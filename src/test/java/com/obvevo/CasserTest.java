/*
 * Checks what each machine drops when broken, through casser, which places the machine in a fresh
 * Atelier, puts the given stack in the selected slot, destroys the block with drops on behalf of
 * the player and returns every ItemEntity in that world as a stack string. elleMeme builds the
 * expected result, a one-element list holding a single stack of the machine's own item, so any
 * extra or missing drop changes the list. The machines in A_LA_PIOCHE drop only when broken with a
 * pickaxe, while those in A_LA_MAIN drop with or without one.
 */
package com.obvevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.registries.DeferredBlock;

/** J17 : une machine cassée se rend elle-même ; celles de métal seulement à la pioche. */
class CasserTest {
    private static final List<DeferredBlock<?>> A_LA_PIOCHE = List.of(Fromage.CUVE, Fromage.BASSINE,
            Fromage.TABLE_CHEDDAR, Fromage.MOULIN);
    private static final List<DeferredBlock<?>> A_LA_MAIN = List.of(Fromage.PRESSE, Fromage.RACLETTEUSE,
            Fromage.EGOUTTOIR, Fromage.CLAIE);

    /** Pose la machine, la casse avec l'outil en main, et rend ce qui tombe. */
    private static List<String> casser(DeferredBlock<?> machine, ItemStack outil) {
        // A new Atelier for every call keeps drops from an earlier break out of the returned list.
        Atelier a = new Atelier().poser(machine.get());
        a.joueur.getInventory().setItem(a.joueur.getInventory().selected, outil);
        a.monde.destroyBlock(a.ici, true, a.joueur);
        // The block must be gone even when nothing drops, so an empty list means "no drop" and not
        // "block still standing".
        assertTrue(a.monde.getBlockState(a.ici).isAir());
        return a.monde.entites().stream().filter(e -> e instanceof ItemEntity)
                .map(e -> ((ItemEntity) e).getItem().toString()).toList();
    }

    private static List<String> elleMeme(DeferredBlock<?> machine) {
        return List.of(new ItemStack(machine.get()).toString());
    }

    @Test
    void chaqueMachineCasseeSeRendElleMeme() {
        for (DeferredBlock<?> machine : A_LA_PIOCHE) assertEquals(elleMeme(machine), casser(machine, new ItemStack(Items.IRON_PICKAXE)));
        for (DeferredBlock<?> machine : A_LA_MAIN) assertEquals(elleMeme(machine), casser(machine, ItemStack.EMPTY));
    }

    @Test
    void sansPiocheLesMachinesDeMetalNeRendentRien() {
        for (DeferredBlock<?> machine : A_LA_PIOCHE) {
            // The empty hand and an oak log both count as "no pickaxe"; either way a metal machine
            // leaves nothing behind.
            assertEquals(List.of(), casser(machine, ItemStack.EMPTY));
            assertEquals(List.of(), casser(machine, new ItemStack(Items.OAK_LOG)));
        }
        // Holding a pickaxe does not stop the hand-breakable machines from dropping themselves.
        for (DeferredBlock<?> machine : A_LA_MAIN) assertEquals(elleMeme(machine), casser(machine, new ItemStack(Items.IRON_PICKAXE)));
    }
}
