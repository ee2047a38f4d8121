/*
 * Drives the curd mill through Atelier. Each curd block given by a gesture goes into the hopper,
 * and each gesture with an empty hand turns the crank once; two turns grind one block into one
 * chip for the bin. tourner waits a full TOUR after each turn so that the next turn is accepted,
 * and refus checks refusals under the "moulin." key prefix. An empty hand while sneaking empties
 * the bin into the inventory. White and rocou curd never share the mill: a rocou block is refused
 * while any white curd or white chip remains inside.
 */
package com.obvevo.cheddar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.morefood.repas.api.Gestes;
import com.obvevo.Fromage;
import com.obvevo.Lisible;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/** J9 : le moulin à caillé, par les clics du joueur et les tics du jeu. */
class MoulinTest {
    private final com.obvevo.Atelier a = new com.obvevo.Atelier().poser(Fromage.MOULIN.get());
    private final MoulinBlockEntity moulin = (MoulinBlockEntity) a.monde.getBlockEntity(a.ici);

    private void charger(int blocs, ItemLike caille) {
        for (int i = 0; i < blocs; i++) a.geste(caille);
    }

    /** Un tour de manivelle, puis les tics jusqu'à la fin du tour. */
    private void tourner(int tours) {
        for (int i = 0; i < tours; i++) {
            a.geste(ItemStack.EMPTY);
            a.tics(MoulinBlockEntity.TOUR);
        }
    }

    /** Un refus montre son texte traduit, laisse le moulin et la main tels quels. */
    private void refus(ItemStack tenu, String cle) {
        a.refus(tenu, "moulin." + cle);
    }

    @Test
    void leMoulinMoudDeuxToursParCopeau() {
        // Two blocks given by two gestures; the second gesture reuses the stack left in the hand.
        a.geste(new ItemStack(Fromage.CAILLE_CHEDDAR.get(), 2));
        a.geste(a.joueur.getMainHandItem());
        assertTrue(a.joueur.getMainHandItem().isEmpty());
        assertEquals(2, moulin.blocs());
        assertTrue(a.monde.getBlockState(a.ici).getValue(Lisible.TREMIE));
        assertFalse(a.monde.getBlockState(a.ici).getValue(Lisible.COPEAUX));

        // Un tour dure 24 tics : trop tôt, la manivelle ne repart pas.
        a.geste(ItemStack.EMPTY);
        // After the first turn nothing is ground yet; the chip only comes at the end of the second
        // turn.
        assertEquals(1, moulin.tours());
        assertEquals(0, moulin.copeaux());
        a.tics(MoulinBlockEntity.TOUR - 2);
        // A plain click lets no tick pass, so it only shows whether a gesture started; at TOUR - 2
        // ticks it does not, one tick later it does.
        a.clic(ItemStack.EMPTY);
        assertFalse(Gestes.mainsPrises(a.joueur));
        a.tics(1);
        a.geste(ItemStack.EMPTY);
        // The second turn turns one block into one chip and resets the turn count to zero.
        assertEquals(1, moulin.copeaux());
        assertEquals(1, moulin.blocs());
        assertEquals(0, moulin.tours());
        assertTrue(a.monde.getBlockState(a.ici).getValue(Lisible.COPEAUX));
        a.tics(MoulinBlockEntity.TOUR);
        // The extra TOUR of waiting comes first because the last gesture ended a turn without
        // waiting; then two more turns grind the second block.
        tourner(2);
        assertEquals(2, moulin.copeaux());
        assertEquals(0, moulin.blocs());
        assertFalse(a.monde.getBlockState(a.ici).getValue(Lisible.TREMIE));
        // With the hopper empty, the crank is refused with "moulin.vide".
        refus(ItemStack.EMPTY, "vide");

        a.joueur.setShiftKeyDown(true);
        a.clic(ItemStack.EMPTY);
        assertEquals(2, a.compte(Fromage.COPEAUX_CHEDDAR.get()));
        assertEquals(0, moulin.copeaux());
        assertFalse(a.monde.getBlockState(a.ici).getValue(Lisible.COPEAUX));
    }

    @Test
    void lesRefusDuMoulin() {
        refus(ItemStack.EMPTY, "vide");
        a.geste(Fromage.CAILLE_CHEDDAR.get());
        refus(new ItemStack(Fromage.CAILLE_CHEDDAR_ROCOU.get()), "melange");
        charger(3, Fromage.CAILLE_CHEDDAR.get());
        // The hopper refused a fifth block once it held four.
        refus(new ItemStack(Fromage.CAILLE_CHEDDAR.get()), "plein");
        // Tant que des copeaux blancs restent au bac, pas de caillé au rocou.
        tourner(8);
        // Eight turns at two per chip grind all four blocks into four white chips.
        assertEquals(4, moulin.copeaux());
        // The white chips left in the bin still refuse rocou curd.
        refus(new ItemStack(Fromage.CAILLE_CHEDDAR_ROCOU.get()), "melange");
        // Le bac tient 16 copeaux : plein, la manivelle ne tourne plus, sans message.
        for (int i = 0; i < 3; i++) {
            charger(4, Fromage.CAILLE_CHEDDAR.get());
            tourner(8);
        }
        // Three more rounds of four blocks and eight turns add 12 chips, bringing the bin to 16,
        // its maximum.
        assertEquals(MoulinBlockEntity.BAC_MAX, moulin.copeaux());
        a.geste(Fromage.CAILLE_CHEDDAR.get());
        int messages = a.joueur.messages().size();
        a.geste(ItemStack.EMPTY);
        // With the bin full, the turn does not start and the block stays in the hopper, yet no
        // refusal message is sent.
        assertEquals(0, moulin.tours());
        assertEquals(1, moulin.blocs());
        assertEquals(messages, a.joueur.messages().size());
        // Les copeaux récoltés, le caillé blanc restant interdit encore le rocou.
        a.joueur.setShiftKeyDown(true);
        a.clic(ItemStack.EMPTY);
        assertEquals(MoulinBlockEntity.BAC_MAX, a.compte(Fromage.COPEAUX_CHEDDAR.get()));
        a.joueur.setShiftKeyDown(false);
        // With the bin emptied, the white block still in the hopper keeps rocou curd out.
        refus(new ItemStack(Fromage.CAILLE_CHEDDAR_ROCOU.get()), "melange");
        tourner(2);
        a.joueur.setShiftKeyDown(true);
        a.clic(ItemStack.EMPTY);
        a.joueur.setShiftKeyDown(false);
        // Only once that block is ground and its chip collected does the mill take rocou curd.
        a.geste(Fromage.CAILLE_CHEDDAR_ROCOU.get());
        assertTrue(moulin.rocou());
        assertEquals(1, moulin.blocs());
    }

    @Test
    void casseLeMoulinLacheCailleEtCopeaux() {
        // Three rocou blocks and two turns leave two blocks in the hopper and one chip in the bin.
        charger(3, Fromage.CAILLE_CHEDDAR_ROCOU.get());
        tourner(2);
        // The mill is a metal machine and drops nothing without a pickaxe, so one is put in hand
        // before the break.
        a.joueur.getInventory().setItem(a.joueur.getInventory().selected, new ItemStack(Items.IRON_PICKAXE));
        a.monde.destroyBlock(a.ici, true, a.joueur);
        var tombes = a.monde.entites().stream().filter(e -> e instanceof ItemEntity)
                .map(e -> ((ItemEntity) e).getItem()).toList();
        // Breaking the mill drops what it still held: the two unground blocks and the one chip.
        assertEquals(2, tombes.stream().filter(p -> p.is(Fromage.CAILLE_CHEDDAR_ROCOU.get())).mapToInt(ItemStack::getCount).sum());
        assertEquals(1, tombes.stream().filter(p -> p.is(Fromage.COPEAUX_CHEDDAR_ROCOU.get())).mapToInt(ItemStack::getCount).sum());
    }
}
