package com.obvevo.chevre;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.morefood.repas.api.Gestes;
import com.obvevo.Atelier;
import com.obvevo.Fromage;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** J13 : la traite d'une chèvre, par le clic droit du joueur sur la bête et les tics du geste. */
class TraiteTest {
    private final Atelier a = new Atelier();

    private Goat chevre(boolean bebe) {
        Goat chevre = EntityType.GOAT.create(a.monde);
        chevre.setBaby(bebe);
        chevre.setPos(0.5, 0, 1);
        a.monde.addFreshEntity(chevre);
        return chevre;
    }

    private InteractionResult traire(Goat chevre, ItemStack tenu) {
        a.joueur.getInventory().setItem(a.joueur.getInventory().selected, tenu);
        return a.joueur.interactOn(chevre, InteractionHand.MAIN_HAND);
    }

    @Test
    void unSeauSurUneChevreAdulteDonneDuLaitDeChevre() {
        Goat chevre = chevre(false);
        ItemStack seaux = new ItemStack(Items.BUCKET, 2);
        assertTrue(traire(chevre, seaux).consumesAction());
        a.tics(Gestes.DUREE - 1);
        assertEquals(2, seaux.getCount());
        a.tics(1);
        // Un seau de la pile est rempli, le lait va dans l'inventaire ; le dernier seau devient le lait.
        assertEquals(1, a.joueur.getMainHandItem().getCount());
        assertTrue(a.joueur.getMainHandItem().is(Items.BUCKET));
        assertEquals(1, a.compte(Fromage.LAIT_DE_CHEVRE.get()));
        a.joueur.interactOn(chevre, InteractionHand.MAIN_HAND);
        a.tics(Gestes.DUREE);
        assertTrue(a.joueur.getMainHandItem().is(Fromage.LAIT_DE_CHEVRE.get()));
        assertEquals(2, a.compte(Fromage.LAIT_DE_CHEVRE.get()));
        assertEquals(0, a.compte(Items.MILK_BUCKET));
    }

    @Test
    void leChevreauEtLaMainGaucheSontLaissesAuJeu() {
        ItemStack seau = new ItemStack(Items.BUCKET);
        assertEquals(InteractionResult.PASS, traire(chevre(true), seau));
        a.tics(Gestes.DUREE);
        assertTrue(a.joueur.getMainHandItem() == seau && seau.getCount() == 1);
        assertEquals(0, a.compte(Fromage.LAIT_DE_CHEVRE.get()));

        // De la main gauche, la chèvre donne le lait du jeu.
        a.joueur.getInventory().setItem(a.joueur.getInventory().selected, ItemStack.EMPTY);
        a.joueur.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.BUCKET));
        a.joueur.interactOn(chevre(false), InteractionHand.OFF_HAND);
        a.tics(Gestes.DUREE);
        assertTrue(a.joueur.getOffhandItem().is(Items.MILK_BUCKET));
    }

    @Test
    void laTraiteSePerdSiLaChevrePartOuLesMainsSontPrises() {
        // Un second clic pendant le geste est pris, sans traite ni lait du jeu.
        Goat chevre = chevre(false);
        ItemStack seaux = new ItemStack(Items.BUCKET, 3);
        traire(chevre, seaux);
        assertTrue(a.joueur.interactOn(chevre, InteractionHand.MAIN_HAND).consumesAction());
        a.tics(Gestes.DUREE);
        assertEquals(2, seaux.getCount());
        assertEquals(1, a.compte(Fromage.LAIT_DE_CHEVRE.get()));
        assertEquals(0, a.compte(Items.MILK_BUCKET));
        // La chèvre s'éloigne à plus de 3 blocs, ou meurt, avant la fin du geste : rien.
        traire(chevre, seaux);
        chevre.setPos(0.5, 0, 6);
        a.tics(Gestes.DUREE);
        traire(chevre, seaux);
        chevre.discard();
        a.tics(Gestes.DUREE);
        // Le seau quitte la main pendant le geste : rien non plus.
        Goat autre = chevre(false);
        traire(autre, seaux);
        a.joueur.getInventory().setItem(a.joueur.getInventory().selected, new ItemStack(Items.COAL));
        a.tics(Gestes.DUREE);
        assertEquals(2, seaux.getCount());
        assertEquals(1, a.compte(Fromage.LAIT_DE_CHEVRE.get()));
    }
}
