package com.obvevo.bassine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.morefood.repas.api.Gestes;
import com.obvevo.Fromage;
import com.obvevo.Lisible;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** J7 : la bassine, par les clics du joueur et les tics du jeu. */
class BassineTest {
    private final com.obvevo.Atelier a = new com.obvevo.Atelier().poser(Fromage.BASSINE.get());
    private final BassineBlockEntity bassine = (BassineBlockEntity) a.monde.getBlockEntity(a.ici);

    /** De l'eau, du charbon, le briquet, puis les tics jusqu'à l'eau chaude. */
    private void chauffer() {
        a.geste(Items.WATER_BUCKET);
        a.geste(Items.COAL);
        a.clic(Items.FLINT_AND_STEEL);
        for (int i = 0; i < 2000 && bassine.chaleur() < BassineBlockEntity.CHAUDE; i++) a.tics(1);
    }

    /** Un refus montre son texte traduit, laisse la bassine et la main telles quelles. */
    private void refus(ItemStack tenu, String cle) {
        a.refus(tenu, "" + cle);
    }

    @Test
    void laBassineFileLaMozzarella() {
        a.geste(Items.WATER_BUCKET);
        assertTrue(bassine.eau());
        assertTrue(a.joueur.getMainHandItem().is(Items.BUCKET));
        a.geste(Items.COAL);
        assertEquals(1600, bassine.combustible());
        a.clic(Items.FLINT_AND_STEEL);
        assertTrue(a.monde.getBlockState(a.ici).getValue(BassineBlock.ALLUME));
        for (int i = 0; i < 2000 && bassine.chaleur() < BassineBlockEntity.CHAUDE; i++) a.tics(1);
        // Sur le feu, l'eau gagne 0,12 degré par tic : 52 degrés en 434 tics.
        assertEquals(434, a.monde.getGameTime() - bassine.changement(), 2);
        a.geste(new ItemStack(Fromage.CAILLE.get(), 2));
        a.geste(a.joueur.getMainHandItem());
        assertEquals(2, bassine.portions());
        assertTrue(a.joueur.getMainHandItem().isEmpty());
        var etat = a.monde.getBlockState(a.ici);
        assertTrue(etat.getValue(Lisible.EAU) && etat.getValue(Lisible.CHAUDE) && etat.getValue(Lisible.FILABLE));
        assertEquals(2, etat.getValue(Lisible.PORTIONS));

        // Trois passes, 44 tics d'écart : trop tôt, la main nue ne lance rien.
        a.geste(ItemStack.EMPTY);
        assertEquals(1, bassine.passes());
        a.tics(BassineBlockEntity.EN_MAIN - 2);
        a.clic(ItemStack.EMPTY);
        assertFalse(Gestes.mainsPrises(a.joueur));
        a.tics(1);
        a.geste(ItemStack.EMPTY);
        assertEquals(2, bassine.passes());
        a.tics(BassineBlockEntity.EN_MAIN);
        a.geste(ItemStack.EMPTY);
        assertEquals(3, bassine.passes());
        assertTrue(a.monde.getBlockState(a.ici).getValue(Lisible.PRETE));

        // Une mozzarella par portion ; la dernière remet les passes à zéro.
        a.geste(ItemStack.EMPTY);
        assertEquals(1, a.compte(Fromage.MOZZARELLA.get()));
        // La mozzarella arrive dans la main vide ; la tenir ne gêne pas le geste suivant.
        a.geste(a.joueur.getMainHandItem());
        assertEquals(2, a.compte(Fromage.MOZZARELLA.get()));
        assertEquals(0, bassine.portions());
        assertEquals(0, bassine.passes());
        assertFalse(a.monde.getBlockState(a.ici).getValue(Lisible.PRETE));
        a.geste(a.joueur.getMainHandItem());
        assertEquals(2, a.compte(Fromage.MOZZARELLA.get()));
        a.geste(Fromage.CAILLE.get());
        assertEquals(1, bassine.portions());

        // Le feu mène l'eau à 90 degrés, pas au-delà.
        a.tics(300);
        assertEquals(BassineBlockEntity.MAX, bassine.chaleur(), 0.001F);

        // Accroupi, la main nue vide l'eau et la pâte ; le foyer garde son combustible.
        a.joueur.setShiftKeyDown(true);
        a.clic(ItemStack.EMPTY);
        assertFalse(bassine.eau());
        assertEquals(0, bassine.portions());
        assertTrue(bassine.allume());
        assertFalse(a.monde.getBlockState(a.ici).getValue(Lisible.EAU));
        // Le combustible épuisé, le feu s'éteint et la bassine revient à la pièce.
        a.tics(2000);
        assertFalse(bassine.allume());
        assertFalse(a.monde.getBlockState(a.ici).getValue(BassineBlock.ALLUME));
        assertEquals(BassineBlockEntity.PIECE, bassine.chaleur(), 0.01F);
    }

    @Test
    void lesRefusDeLaBassine() {
        refus(new ItemStack(Fromage.CAILLE.get()), "bassine.sans_eau");
        refus(new ItemStack(Items.FLINT_AND_STEEL), "cuve.sans_bois");
        a.geste(Items.WATER_BUCKET);
        refus(new ItemStack(Items.WATER_BUCKET), "bassine.pleine");
        refus(new ItemStack(Fromage.CAILLE.get()), "bassine.froide");
        // Un seau de lave n'est pas un combustible pour la bassine : ni pris, ni refusé.
        int messages = a.joueur.messages().size();
        a.geste(Items.LAVA_BUCKET);
        assertEquals(messages, a.joueur.messages().size());
        assertEquals(0, bassine.combustible());
        assertTrue(a.joueur.getMainHandItem().is(Items.LAVA_BUCKET));
        // 1600 par charbon ; le quatrième passe encore (au plus la moitié de trop), borné à 6000.
        for (int i = 0; i < 4; i++) a.geste(new ItemStack(Items.COAL, 4));
        assertEquals(BassineBlockEntity.FOYER_MAX, bassine.combustible());
        assertTrue(a.monde.getBlockState(a.ici).getValue(Lisible.FOYER));
        refus(new ItemStack(Items.COAL, 4), "cuve.foyer_plein");
        a.clic(Items.FLINT_AND_STEEL);
        refus(new ItemStack(Items.FLINT_AND_STEEL), "cuve.deja_allume");
        for (int i = 0; i < 2000 && bassine.chaleur() < BassineBlockEntity.CHAUDE; i++) a.tics(1);
        for (int i = 0; i < 4; i++) a.geste(Fromage.CAILLE.get());
        assertEquals(BassineBlockEntity.PORTIONS_MAX, bassine.portions());
        refus(new ItemStack(Fromage.CAILLE.get()), "bassine.pleine_de_pate");

        // Une fois la pâte filée, plus de caillé ; l'eau refroidie refuse le filage.
        var b = new BassineTest();
        b.chauffer();
        b.a.geste(Fromage.CAILLE.get());
        b.a.geste(ItemStack.EMPTY);
        assertEquals(1, b.bassine.passes());
        b.refus(new ItemStack(Fromage.CAILLE.get()), "bassine.pleine_de_pate");
        for (int i = 0; i < 5000 && b.bassine.chaleur() >= BassineBlockEntity.CHAUDE; i++) b.a.tics(1);
        assertFalse(b.bassine.allume());
        b.refus(ItemStack.EMPTY, "bassine.froide");
        assertEquals(1, b.bassine.passes());
    }
}
