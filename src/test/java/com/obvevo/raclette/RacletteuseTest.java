/*
 * Works a RACLETTEUSE in a fresh workshop through player clicks and ticks. A MEULE_RACLETTE_OBJET
 * is placed, an empty-hand click toggles the machine, FONTE ticks melt it, and each
 * ASSIETTE_PATATES scrapes one layer into an ASSIETTE_RACLETTE. The tests read the block entity's
 * couches and fonte and the block's ALLUME property. For a broken block they read the item
 * entities left on the ground.
 */
package com.obvevo.raclette;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.obvevo.Fromage;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** J12 : la meule de raclette fond sur la machine allumée et se racle, couche par couche, sur les patates. */
class RacletteuseTest {
    private final com.obvevo.Atelier a = new com.obvevo.Atelier().poser(Fromage.RACLETTEUSE.get());
    private final RacletteuseBlockEntity r = (RacletteuseBlockEntity) a.monde.getBlockEntity(a.ici);

    private boolean allumee() {
        return a.monde.getBlockState(a.ici).getValue(RacletteuseBlock.ALLUME);
    }

    /** La meule posée, la machine allumée, puis la fonte entière (un tic de plus : les flottants). */
    private void fondre() {
        a.clic(Fromage.MEULE_RACLETTE_OBJET.get());
        a.clic(ItemStack.EMPTY);
        a.tics(RacletteuseBlockEntity.FONTE);
    }

    private int auSol(ItemLike objet) {
        // Adds up the counts of every dropped item entity holding that item, across all entities
        // in the world.
        return a.monde.entites().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem())
                .filter(p -> p.is(objet.asItem())).mapToInt(ItemStack::getCount).sum();
    }

    private CompoundTag etat() {
        return r.saveWithoutMetadata(RegistryAccess.BUILTIN);
    }

    /** Un refus montre son texte traduit, laisse la machine et la main telles quelles. */
    private void refus(ItemStack tenu, String cle) {
        a.refus(tenu, "racletteuse." + cle);
    }

    @Test
    void laMeuleFondEtSeRacleEnAssiettes() {
        a.clic(Fromage.MEULE_RACLETTE_OBJET.get());
        assertEquals(RacletteuseBlockEntity.COUCHES, r.couches());
        assertTrue(a.joueur.getMainHandItem().isEmpty());
        a.clic(ItemStack.EMPTY);
        assertTrue(r.allumee());
        assertTrue(allumee());
        a.tics(RacletteuseBlockEntity.FONTE - 1);
        refus(new ItemStack(Fromage.ASSIETTE_PATATES.get()), "pas_fondu");
        a.tics(1);
        a.geste(Fromage.ASSIETTE_PATATES.get());
        assertTrue(a.joueur.getMainHandItem().is(Fromage.ASSIETTE_RACLETTE.get()));
        // Each scrape removes one layer and, as the next refusal shows, resets the melt.
        assertEquals(RacletteuseBlockEntity.COUCHES - 1, r.couches());
        // Chaque raclage remet la fonte à zéro.
        refus(new ItemStack(Fromage.ASSIETTE_PATATES.get()), "pas_fondu");
        a.tics(RacletteuseBlockEntity.FONTE);
        // Une pile d'assiettes : une de moins en main, la servie dans l'inventaire.
        a.geste(new ItemStack(Fromage.ASSIETTE_PATATES.get(), 3));
        assertEquals(2, a.joueur.getMainHandItem().getCount());
        assertEquals(1, a.compte(Fromage.ASSIETTE_RACLETTE.get()));
        assertEquals(RacletteuseBlockEntity.COUCHES - 2, r.couches());
        // Accroupi, main nue : deux tranches par couche restante.
        a.joueur.setShiftKeyDown(true);
        a.clic(ItemStack.EMPTY);
        // Worked number: after two scrapes COUCHES - 2 layers remain, and sneaking gives 12 slices
        // at two per layer, so six layers were left; the machine stays lit.
        assertEquals(12, a.compte(Fromage.TRANCHE_RACLETTE.get()));
        assertEquals(0, r.couches());
        assertTrue(allumee());
    }

    @Test
    void eteinteElleNeFondPasEtSaMeuleRevientEntiere() {
        refus(new ItemStack(Fromage.ASSIETTE_PATATES.get()), "sans_meule");
        // Accroupi sans meule : rien, pas même l'allumage.
        a.joueur.setShiftKeyDown(true);
        a.clic(ItemStack.EMPTY);
        assertFalse(allumee());
        a.joueur.setShiftKeyDown(false);
        a.clic(Fromage.MEULE_RACLETTE_OBJET.get());
        refus(new ItemStack(Fromage.MEULE_RACLETTE_OBJET.get()), "occupee");
        // Unlit, FONTE ticks melt nothing, so the plate is still refused as pas_fondu.
        a.tics(RacletteuseBlockEntity.FONTE);
        refus(new ItemStack(Fromage.ASSIETTE_PATATES.get()), "pas_fondu");
        // Fondue puis éteinte, elle refroidit en 600 tics.
        a.clic(ItemStack.EMPTY);
        a.tics(RacletteuseBlockEntity.FONTE);
        assertEquals(1F, r.fonte());
        a.clic(ItemStack.EMPTY);
        assertFalse(allumee());
        a.tics(300);
        // Worked number: fully melted at 1, the melt is 0.5 after 300 of the 600 cooling ticks,
        // still too little to scrape.
        assertEquals(0.5F, r.fonte(), 0.001F);
        refus(new ItemStack(Fromage.ASSIETTE_PATATES.get()), "pas_fondu");
        a.joueur.setShiftKeyDown(true);
        a.clic(ItemStack.EMPTY);
        // With no layer scraped, sneaking gives the meule back as one item and no slices, leaving
        // couches at 0.
        assertEquals(1, a.compte(Fromage.MEULE_RACLETTE_OBJET.get()));
        assertEquals(0, a.compte(Fromage.TRANCHE_RACLETTE.get()));
        assertEquals(0, r.couches());
    }

    @Test
    void casserLaRacletteuseLacheSaMeule() {
        a.clic(Fromage.MEULE_RACLETTE_OBJET.get());
        // Breaking with an unmelted, unscraped meule drops the machine item and the meule itself.
        a.monde.destroyBlock(a.ici, true, a.joueur);
        assertEquals(1, auSol(Fromage.RACLETTEUSE_OBJET.get()));
        assertEquals(1, auSol(Fromage.MEULE_RACLETTE_OBJET.get()));

        var b = new RacletteuseTest();
        b.fondre();
        b.a.geste(Fromage.ASSIETTE_PATATES.get());
        b.a.monde.destroyBlock(b.a.ici, true, b.a.joueur);
        // Worked number: one scrape leaves COUCHES - 1 layers, and the 14 slices dropped, two per
        // layer, match seven layers; no meule drops.
        assertEquals(14, b.auSol(Fromage.TRANCHE_RACLETTE.get()));
        assertEquals(0, b.auSol(Fromage.MEULE_RACLETTE_OBJET.get()));
    }
}
