package com.obvevo.cheddar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.morefood.repas.api.Gestes;
import com.obvevo.Fromage;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/** J8 : la table à cheddar, par les clics du joueur et les tics du jeu. */
class TableCheddarTest {
    private final com.obvevo.Atelier a = new com.obvevo.Atelier().poser(Fromage.TABLE_CHEDDAR.get());
    private final TableCheddarBlockEntity table = (TableCheddarBlockEntity) a.monde.getBlockEntity(a.ici);

    private void poser(int portions, ItemLike caille) {
        for (int i = 0; i < portions; i++) a.geste(caille);
    }

    /** Un retournement, puis les tics jusqu'à la fin de son mouvement. */
    private void retourner() {
        a.geste(ItemStack.EMPTY);
        a.tics(TableCheddarBlockEntity.RETOUR);
    }

    /** Un refus montre son texte traduit, laisse la table et la main telles quelles. */
    private void refus(ItemStack tenu, String cle) {
        a.refus(tenu, "table." + cle);
    }

    /** Casse la table à la pioche. */
    private void casser() {
        a.joueur.getInventory().setItem(a.joueur.getInventory().selected, new ItemStack(Items.IRON_PICKAXE));
        a.monde.destroyBlock(a.ici, true, a.joueur);
    }

    /** Combien il est tombé de cet objet. */
    private int tombe(ItemLike objet) {
        return a.monde.entites().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem())
                .filter(p -> p.is(objet.asItem())).mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void laTableDonneLeCheddarDesPortions() {
        a.geste(new ItemStack(Fromage.CAILLE_ROCOU.get(), 3));
        a.geste(a.joueur.getMainHandItem());
        a.geste(a.joueur.getMainHandItem());
        assertTrue(a.joueur.getMainHandItem().isEmpty());
        assertEquals(TableCheddarBlockEntity.Etat.NAPPE, table.etat());
        assertEquals(3, table.portions());
        a.geste(Fromage.COUTEAU_FROMAGER.get());
        assertEquals(TableCheddarBlockEntity.Etat.BLOCS, table.etat());
        assertTrue(a.joueur.getMainHandItem().is(Fromage.COUTEAU_FROMAGER.get()));

        // Un retournement dure 22 tics : trop tôt, la main nue ne lance rien.
        a.geste(ItemStack.EMPTY);
        assertEquals(1, table.retours());
        a.tics(TableCheddarBlockEntity.RETOUR - 2);
        a.clic(ItemStack.EMPTY);
        assertFalse(Gestes.mainsPrises(a.joueur));
        a.tics(1);
        retourner();
        a.geste(ItemStack.EMPTY);
        assertEquals(3, table.retours());
        // Le dernier retournement doit finir avant qu'on prenne le caillé ; jamais de quatrième.
        a.clic(ItemStack.EMPTY);
        assertEquals(0, a.compte(Fromage.CAILLE_CHEDDAR_ROCOU.get()));
        assertFalse(Gestes.mainsPrises(a.joueur));
        a.tics(TableCheddarBlockEntity.RETOUR);
        a.clic(ItemStack.EMPTY);
        assertEquals(3, a.compte(Fromage.CAILLE_CHEDDAR_ROCOU.get()));
        assertEquals(TableCheddarBlockEntity.Etat.VIDE, table.etat());
        assertEquals(0, table.portions());
    }

    @Test
    void lesRefusDeLaTable() {
        refus(new ItemStack(Fromage.COUTEAU_FROMAGER.get()), "rien_a_trancher");
        a.geste(Fromage.CAILLE.get());
        refus(new ItemStack(Fromage.CAILLE_ROCOU.get()), "melange");
        poser(3, Fromage.CAILLE.get());
        refus(new ItemStack(Fromage.CAILLE.get()), "pleine");
        a.geste(Fromage.COUTEAU_FROMAGER.get());
        // Tranchée, la table refuse le caillé pour cette raison-là d'abord, et le couteau.
        refus(new ItemStack(Fromage.CAILLE.get()), "occupee");
        refus(new ItemStack(Fromage.COUTEAU_FROMAGER.get()), "rien_a_trancher");
    }

    @Test
    void accroupiLaTableRendLeCailleNonTranche() {
        poser(2, Fromage.CAILLE_ROCOU.get());
        a.joueur.setShiftKeyDown(true);
        a.clic(ItemStack.EMPTY);
        assertEquals(2, a.compte(Fromage.CAILLE_ROCOU.get()));
        assertEquals(TableCheddarBlockEntity.Etat.VIDE, table.etat());
        a.joueur.setShiftKeyDown(false);
        // Vidée, la table prend l'autre caillé.
        poser(2, Fromage.CAILLE.get());
        assertEquals(2, table.portions());
        assertFalse(table.rocou());
        // Tranchée, accroupi ne rend plus rien.
        a.geste(Fromage.COUTEAU_FROMAGER.get());
        a.joueur.setShiftKeyDown(true);
        a.clic(ItemStack.EMPTY);
        assertEquals(0, a.compte(Fromage.CAILLE.get()));
        assertEquals(2, table.portions());
        assertEquals(TableCheddarBlockEntity.Etat.BLOCS, table.etat());
    }

    @Test
    void casseeLaTableLacheCeQuElleTient() {
        // Tranchée mais pas assez retournée : le caillé revient tel quel.
        poser(2, Fromage.CAILLE.get());
        a.geste(Fromage.COUTEAU_FROMAGER.get());
        retourner();
        retourner();
        casser();
        assertEquals(2, tombe(Fromage.CAILLE.get()));

        // Après trois retournements : le caillé cheddarisé.
        var b = new TableCheddarTest();
        b.poser(3, Fromage.CAILLE_ROCOU.get());
        b.a.geste(Fromage.COUTEAU_FROMAGER.get());
        for (int i = 0; i < 3; i++) b.retourner();
        b.casser();
        assertEquals(3, b.tombe(Fromage.CAILLE_CHEDDAR_ROCOU.get()));
        assertEquals(0, b.tombe(Fromage.CAILLE_ROCOU.get()));
    }
}
