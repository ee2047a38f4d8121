/*
 * Tests the cheese press through simulated player gestures and game ticks. The press is filled
 * with one kind of chips or with a single bale. Its wheel is turned PresseBlockEntity.TOURS times,
 * with TOUR ticks allowed for each turn. The finished wheel of that kind is then unmoulded with an
 * empty hand. Progress is read from the block entity's copeaux and tours counters and from the
 * PORTIONS and PRETE properties of its block state. A test that needs a second, independent press
 * builds another PresseTest, which brings its own world and press.
 */
package com.obvevo.cheddar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.obvevo.Fromage;
import com.obvevo.Lisible;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;

/** J10 : la presse se remplit d'une sorte, tourne quatre fois et rend la meule de cette sorte. */
class PresseTest {
    /**
     * Each instance places one press at a.ici, so the cast on the next line relies on that block
     * entity sitting there.
     */
    private final com.obvevo.Atelier a = new com.obvevo.Atelier().poser(Fromage.PRESSE.get());
    private final PresseBlockEntity presse = (PresseBlockEntity) a.monde.getBlockEntity(a.ici);

    /**
     * The state is read again on every call because PORTIONS and PRETE change as the press fills,
     * turns and empties.
     */
    private BlockState bloc() {
        return a.monde.getBlockState(a.ici);
    }

    /** Les quatre tours de volant, chacun attendu jusqu'au bout, puis le démoulage à main nue. */
    private void presser() {
        // The empty-hand click after the last turn's TOUR ticks is enough to unmould, as the
        // second test shows; the first test shows that clicking without those ticks yields no
        // wheel.
        for (int i = 0; i < PresseBlockEntity.TOURS; i++) {
            a.geste(ItemStack.EMPTY);
            a.tics(PresseBlockEntity.TOUR);
        }
        a.clic(ItemStack.EMPTY);
    }

    /** Combien d'objets de cette sorte gisent au sol. */
    private int auSol(ItemLike objet) {
        // Sums stack counts rather than entities, so one dropped stack of three chips counts as 3,
        // and nothing matching gives 0.
        return a.monde.entites().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem())
                .filter(p -> p.is(objet.asItem())).mapToInt(ItemStack::getCount).sum();
    }

    private CompoundTag etat() {
        return presse.saveWithoutMetadata(RegistryAccess.BUILTIN);
    }

    /** Un refus montre son texte traduit, laisse la presse et la main telles quelles. */
    private void refus(ItemStack tenu, String cle) {
        // Prefixes the key with "presse." so each test names only the reason, such as "plein".
        a.refus(tenu, "presse." + cle);
    }

    @Test
    void quatreCopeauxDonnentUneMeuleDeCheddar() {
        // Each one-item click empties the hand and raises both copeaux and PORTIONS by one, so
        // after iteration i both read i + 1.
        for (int i = 0; i < PresseBlockEntity.PORTIONS; i++) {
            a.geste(Fromage.COPEAUX_CHEDDAR.get());
            assertTrue(a.joueur.getMainHandItem().isEmpty());
            assertEquals(i + 1, presse.copeaux());
            assertEquals(i + 1, bloc().getValue(Lisible.PORTIONS));
        }
        // With the mould full, the first empty-hand gesture starts turn 1.
        a.geste(ItemStack.EMPTY);
        assertEquals(1, presse.tours());
        // Tant que le volant tourne, un clic ne fait rien, sans message.
        int messages = a.joueur.messages().size();
        a.geste(ItemStack.EMPTY);
        assertEquals(1, presse.tours());
        assertEquals(messages, a.joueur.messages().size());
        // Three more turns, each started only after the previous turn's TOUR ticks, bring tours up
        // to TOURS.
        a.tics(PresseBlockEntity.TOUR);
        a.geste(ItemStack.EMPTY);
        a.tics(PresseBlockEntity.TOUR);
        a.geste(ItemStack.EMPTY);
        a.tics(PresseBlockEntity.TOUR);
        a.geste(ItemStack.EMPTY);
        assertEquals(PresseBlockEntity.TOURS, presse.tours());
        // Le dernier tour doit finir avant le démoulage.
        a.clic(ItemStack.EMPTY);
        // The early click gives the player no wheel, and PRETE is still false.
        assertEquals(0, a.compte(Fromage.MEULE_CHEDDAR_OBJET.get()));
        assertFalse(bloc().getValue(Lisible.PRETE));
        // L'état du bloc se rafraîchit tous les 10 tics.
        a.tics(PresseBlockEntity.TOUR + 10);
        assertTrue(bloc().getValue(Lisible.PRETE));
        // A successful unmoulding gives one wheel and resets copeaux, tours and PORTIONS to zero
        // and PRETE to false.
        a.clic(ItemStack.EMPTY);
        assertEquals(1, a.compte(Fromage.MEULE_CHEDDAR_OBJET.get()));
        assertEquals(0, presse.copeaux());
        assertEquals(0, presse.tours());
        assertEquals(0, bloc().getValue(Lisible.PORTIONS));
        assertFalse(bloc().getValue(Lisible.PRETE));
    }

    @Test
    void unBallotRemplitLeMouleEtChaqueSorteDonneSaMeule() {
        // One bale fills all PORTIONS at once and leaves the survival player's hand empty.
        a.geste(Fromage.BALLOT_EMMENTAL.get());
        assertEquals(PresseBlockEntity.PORTIONS, presse.copeaux());
        assertTrue(a.joueur.getMainHandItem().isEmpty());
        presser();
        assertEquals(1, a.compte(Fromage.MEULE_EMMENTAL_OBJET.get()));
        // En créatif, le ballot reste en main.
        a.joueur.setGameMode(GameType.CREATIVE);
        a.geste(Fromage.BALLOT_RACLETTE.get());
        assertTrue(a.joueur.getMainHandItem().is(Fromage.BALLOT_RACLETTE.get()));
        presser();
        assertEquals(1, a.compte(Fromage.MEULE_RACLETTE_OBJET.get()));
        a.joueur.setGameMode(GameType.SURVIVAL);
        for (int i = 0; i < PresseBlockEntity.PORTIONS; i++) a.geste(Fromage.COPEAUX_CHEDDAR_ROCOU.get());
        presser();
        assertEquals(1, a.compte(Fromage.MEULE_CHEDDAR_ROCOU_OBJET.get()));
        assertEquals(0, a.compte(Fromage.MEULE_CHEDDAR_OBJET.get()));
    }

    @Test
    void lesRefusMontrentLeurMessageEtNeChangentRien() {
        // An empty hand on an empty press is refused as "pas_assez", and so is one on a press
        // holding a single chip.
        refus(ItemStack.EMPTY, "pas_assez");
        a.geste(Fromage.COPEAUX_CHEDDAR.get());
        // After one plain chip, both rocou chips and an emmental bale are refused as "melange".
        refus(new ItemStack(Fromage.COPEAUX_CHEDDAR_ROCOU.get(), 3), "melange");
        refus(new ItemStack(Fromage.BALLOT_EMMENTAL.get()), "melange");
        refus(ItemStack.EMPTY, "pas_assez");

        // A separate press filled by a raclette bale refuses both another bale and more chips as
        // "plein".
        var b = new PresseTest();
        b.a.geste(Fromage.BALLOT_RACLETTE.get());
        b.refus(new ItemStack(Fromage.BALLOT_RACLETTE.get()), "plein");
        b.refus(new ItemStack(Fromage.COPEAUX_CHEDDAR.get(), 3), "plein");
    }

    @Test
    void casserLaPresseLacheCeQuElleTient() {
        // Three chips in the press come back as three loose chips beside the press item.
        for (int i = 0; i < 3; i++) a.geste(Fromage.COPEAUX_CHEDDAR.get());
        a.monde.destroyBlock(a.ici, true, a.joueur);
        assertEquals(1, auSol(Fromage.PRESSE_OBJET.get()));
        assertEquals(3, auSol(Fromage.COPEAUX_CHEDDAR.get()));

        // Un ballot versé revient en un seul ballot.
        var b = new PresseTest();
        b.a.geste(Fromage.BALLOT_EMMENTAL.get());
        b.a.monde.destroyBlock(b.a.ici, true, b.a.joueur);
        assertEquals(1, b.auSol(Fromage.BALLOT_EMMENTAL.get()));

        // Pressée mais pas démoulée : la meule tombe.
        var c = new PresseTest();
        c.a.geste(Fromage.BALLOT_RACLETTE.get());
        // The wheel is pressed but never unmoulded, so breaking the press drops the wheel rather
        // than the bale it was made from.
        for (int i = 0; i < PresseBlockEntity.TOURS; i++) {
            c.a.geste(ItemStack.EMPTY);
            c.a.tics(PresseBlockEntity.TOUR);
        }
        c.a.monde.destroyBlock(c.a.ici, true, c.a.joueur);
        assertEquals(1, c.auSol(Fromage.MEULE_RACLETTE_OBJET.get()));
        assertEquals(0, c.auSol(Fromage.BALLOT_RACLETTE.get()));
        assertEquals(1, c.auSol(Fromage.PRESSE_OBJET.get()));
    }
}
