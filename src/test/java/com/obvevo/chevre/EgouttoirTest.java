/*
 * Tests the draining rack and its FAISSELLES moulds. A curd gesture fills the next mould. Once the
 * last curd added has drained for EGOUTTAGE ticks, an empty-hand gesture turns every filled mould
 * into a crottin. Coal or charcoal then ashes them all once DEMOULAGE ticks have passed. A
 * crouched empty-hand click takes everything back. Between steps, contents are checked mould by
 * mould with faisselles, and refusals with keys prefixed "egouttoir.".
 */
package com.obvevo.chevre;

import static com.obvevo.chevre.EgouttoirBlockEntity.CAILLE;
import static com.obvevo.chevre.EgouttoirBlockEntity.CENDRE;
import static com.obvevo.chevre.EgouttoirBlockEntity.CROTTIN;
import static com.obvevo.chevre.EgouttoirBlockEntity.FAISSELLES;
import static com.obvevo.chevre.EgouttoirBlockEntity.VIDE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.obvevo.Atelier;
import com.obvevo.Fromage;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;

/** J14 : l'égouttoir, par les clics du joueur et les tics du jeu. */
class EgouttoirTest {
    /** Chaque caillé s'égoutte 1200 tics. */
    private static final int EGOUTTAGE = 1200;
    /**
     * Each instance places one rack at a.ici, and the next field reads its block entity from
     * there.
     */
    private final Atelier a = new Atelier().poser(Fromage.EGOUTTOIR.get());
    private final EgouttoirBlockEntity egouttoir = (EgouttoirBlockEntity) a.monde.getBlockEntity(a.ici);

    private CompoundTag etat() {
        return egouttoir.saveWithoutMetadata(RegistryAccess.BUILTIN);
    }

    /** Un refus montre son texte traduit, laisse l'égouttoir et la main tels quels. */
    private void refus(ItemStack tenu, String cle) {
        // Prefixes the key with "egouttoir." and hands the check to the shared Atelier.refus
        // helper.
        a.refus(tenu, "egouttoir." + cle);
    }

    /**
     * Expects exactly FAISSELLES values in mould order; fewer would throw
     * ArrayIndexOutOfBoundsException, and a mismatch names the mould index.
     */
    private void faisselles(int... attendu) {
        for (int i = 0; i < FAISSELLES; i++) assertEquals(attendu[i], egouttoir.contenu(i), "faisselle " + i);
    }

    /**
     * Crouching is switched off again so that later gestures in the same test are made standing.
     */
    private void prendre() {
        a.joueur.setShiftKeyDown(true);
        a.clic(ItemStack.EMPTY);
        a.joueur.setShiftKeyDown(false);
    }

    @Test
    void sixCaillesSEgouttentSeDemoulentSeCendrentEtSeReprennent() {
        // Six gestures with a stack of 7 fill every mould and leave 1 curd in hand for the refusal
        // that follows.
        ItemStack caille = new ItemStack(Fromage.CAILLE_CHEVRE.get(), 7);
        for (int i = 0; i < FAISSELLES; i++) a.geste(caille);
        assertEquals(1, caille.getCount());
        faisselles(CAILLE, CAILLE, CAILLE, CAILLE, CAILLE, CAILLE);
        refus(caille, "plein");
        // Le caillé tombe au dernier tic du geste, qui compte déjà : 1200 tics en tout.
        a.tics(EGOUTTAGE - 2);
        refus(ItemStack.EMPTY, "egoutte");
        // This tick brings the total to EGOUTTAGE − 1, and with the tick the gesture counts, the
        // drain reaches 1200, so the next empty-hand gesture turns all six curds into crottins.
        a.tics(1);
        a.geste(ItemStack.EMPTY);
        faisselles(CROTTIN, CROTTIN, CROTTIN, CROTTIN, CROTTIN, CROTTIN);
        // La cendre attend la fin du démoulage, 24 tics.
        refus(new ItemStack(Items.COAL), "rien_a_cendrer");
        // Ashing is still refused at DEMOULAGE − 2 ticks, and one more tick lets the coal through.
        a.tics(EgouttoirBlockEntity.DEMOULAGE - 2);
        refus(new ItemStack(Items.COAL), "rien_a_cendrer");
        a.tics(1);
        ItemStack charbon = new ItemStack(Items.COAL, 2);
        // A single piece from a stack of 2 ashes all six crottins.
        a.geste(charbon);
        assertEquals(1, charbon.getCount());
        faisselles(CENDRE, CENDRE, CENDRE, CENDRE, CENDRE, CENDRE);
        prendre();
        assertEquals(FAISSELLES, a.compte(Fromage.CROTTIN_CENDRE.get()));
        faisselles(VIDE, VIDE, VIDE, VIDE, VIDE, VIDE);
    }

    @Test
    void laDerniereFaisselleDonneLeRythmeEtLesCrottinsBloquentLeCaille() {
        // The first curd goes in at tick 0 and the second at tick 600. At EGOUTTAGE ticks only the
        // first has drained, so the batch is refused. After 600 more ticks the second has drained
        // too.
        a.geste(Fromage.CAILLE_CHEVRE.get());
        a.tics(600);
        a.geste(Fromage.CAILLE_CHEVRE.get());
        // La première est égouttée, la seconde non : le lot attend.
        a.tics(EGOUTTAGE - 600);
        refus(ItemStack.EMPTY, "egoutte");
        a.tics(600);
        a.geste(ItemStack.EMPTY);
        faisselles(CROTTIN, CROTTIN, VIDE, VIDE, VIDE, VIDE);
        // Crottins still in the moulds block a new curd with "plein".
        refus(new ItemStack(Fromage.CAILLE_CHEVRE.get()), "plein");
        prendre();
        // Crottins that were never ashed come back as fresh crottins.
        assertEquals(2, a.compte(Fromage.CROTTIN_FRAIS.get()));
        faisselles(VIDE, VIDE, VIDE, VIDE, VIDE, VIDE);
        // Le cuisinier créatif garde son caillé et son charbon de bois, qui cendre aussi.
        a.joueur.setGameMode(GameType.CREATIVE);
        // In creative mode the curd and charcoal stacks keep their single item, and charcoal ashes
        // the same way coal does.
        ItemStack caille = new ItemStack(Fromage.CAILLE_CHEVRE.get());
        a.geste(caille);
        a.tics(EGOUTTAGE);
        a.geste(ItemStack.EMPTY);
        a.tics(EgouttoirBlockEntity.DEMOULAGE);
        ItemStack charbon = new ItemStack(Items.CHARCOAL);
        a.geste(charbon);
        assertTrue(caille.getCount() == 1 && charbon.getCount() == 1);
        faisselles(CENDRE, VIDE, VIDE, VIDE, VIDE, VIDE);
    }

    @Test
    void casserLEgouttoirRendSonContenu() {
        // Two gestures place both curds of the stack. Breaking the rack before they drain drops
        // them as two curds beside the rack item, and the sorted text makes the comparison
        // independent of entity order.
        a.geste(new ItemStack(Fromage.CAILLE_CHEVRE.get(), 2));
        a.geste(a.joueur.getMainHandItem());
        a.monde.destroyBlock(a.ici, true, a.joueur);
        List<String> laches = a.monde.entites().stream().filter(e -> e instanceof ItemEntity)
                .map(e -> ((ItemEntity) e).getItem().toString()).sorted().toList();
        assertEquals(List.of("1 morefood_cheese:egouttoir", "2 morefood_cheese:caille_chevre"), laches);
    }
}
