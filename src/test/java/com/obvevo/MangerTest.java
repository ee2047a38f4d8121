package com.obvevo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** J16 : les fromages se mangent, par le clic droit en l'air et les tics du joueur. */
class MangerTest {
    private static final int REPAS = 32;
    private final Atelier a = new Atelier();

    /** Met la pile en main, la faim à 8 sans saturation, et clique en l'air. */
    private InteractionResult croquer(ItemStack pile) {
        a.joueur.getFoodData().setFoodLevel(8);
        a.joueur.getFoodData().setSaturation(0);
        a.joueur.getInventory().setItem(a.joueur.getInventory().selected, pile);
        return a.joueur.gameMode.useItem(a.joueur, a.monde, pile, InteractionHand.MAIN_HAND);
    }

    private void nourrit(Item fromage, int faim, float modificateur) {
        ItemStack pile = new ItemStack(fromage, 2);
        assertTrue(croquer(pile).consumesAction(), fromage.toString());
        a.tics(REPAS - 1);
        assertEquals(8, a.joueur.getFoodData().getFoodLevel(), fromage.toString());
        a.tics(1);
        assertEquals(8 + faim, a.joueur.getFoodData().getFoodLevel(), fromage.toString());
        assertEquals(faim * modificateur * 2, a.joueur.getFoodData().getSaturationLevel(), 1e-4F, fromage.toString());
        assertEquals(1, pile.getCount());
    }

    @Test
    void chaqueFromageNourritSelonFromage() {
        nourrit(Fromage.CAILLE.get(), 2, 0.3F);
        nourrit(Fromage.MOZZARELLA.get(), 4, 0.6F);
        nourrit(Fromage.TRANCHE_CHEDDAR.get(), 3, 0.6F);
        nourrit(Fromage.CROTTIN_FRAIS.get(), 3, 0.4F);
        nourrit(Fromage.CROTTIN_AFFINE.get(), 5, 0.7F);
        nourrit(Fromage.ASSIETTE_RACLETTE.get(), 12, 0.8F);
        assertEquals(1, a.compte(Items.BOWL));
        // La dernière assiette devient le bol en main.
        croquer(a.joueur.getMainHandItem());
        a.tics(REPAS);
        assertTrue(a.joueur.getMainHandItem().is(Items.BOWL));
        assertEquals(2, a.compte(Items.BOWL));
        // Le caillé de cheddar n'est pas un aliment.
        assertEquals(InteractionResult.PASS, croquer(new ItemStack(Fromage.CAILLE_CHEDDAR.get())));
        a.tics(REPAS);
        assertEquals(8, a.joueur.getFoodData().getFoodLevel());
    }
}
