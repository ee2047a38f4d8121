/*
 * Tests the ripening rack through clicks and ticks. Each click with a crottin places one on the
 * next free place, and nine clicks fill the rack. A crouched empty-hand click takes every crottin
 * back. Whether a crottin comes back ripened is judged when it is taken, from whether it has spent
 * AFFINAGE ticks on the rack.
 */
package com.obvevo.chevre;

import static com.obvevo.chevre.ClaieBlockEntity.PLACES;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.obvevo.Atelier;
import com.obvevo.Fromage;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

/** J15 : la claie d'affinage, par les clics du joueur et les tics du jeu. */
class ClaieTest {
    /** Un crottin s'affine en un jour de jeu. */
    private static final int AFFINAGE = 24000;
    /**
     * Each instance places one rack at a.ici, and the next field reads its block entity from
     * there.
     */
    private final Atelier a = new Atelier().poser(Fromage.CLAIE.get());
    private final ClaieBlockEntity claie = (ClaieBlockEntity) a.monde.getBlockEntity(a.ici);

    /**
     * Crouching is switched off again so that later clicks in the same test are made standing.
     */
    private void prendre() {
        a.joueur.setShiftKeyDown(true);
        a.clic(ItemStack.EMPTY);
        a.joueur.setShiftKeyDown(false);
    }

    /**
     * Counts the places whose content differs from ClaieBlockEntity.VIDE, which gives 0 to PLACES.
     */
    private int occupees() {
        int n = 0;
        for (int i = 0; i < PLACES; i++) n += claie.crottin(i) == ClaieBlockEntity.VIDE ? 0 : 1;
        return n;
    }

    @Test
    void neufCrottinsSAffinentEnUnJour() {
        // Each click places one crottin and takes one from the held stack, so 5 fresh and 4 ashed
        // crottins fill places 0 to 8.
        ItemStack frais = new ItemStack(Fromage.CROTTIN_FRAIS.get(), 5);
        ItemStack cendres = new ItemStack(Fromage.CROTTIN_CENDRE.get(), 5);
        for (int i = 0; i < 5; i++) a.clic(frais);
        for (int i = 0; i < 4; i++) a.clic(cendres);
        assertEquals(0, frais.getCount());
        // Place 4 holds the last fresh crottin and place 5 the first ashed one, which shows that
        // places fill in order.
        assertEquals(ClaieBlockEntity.FRAIS, claie.crottin(4));
        assertEquals(ClaieBlockEntity.CENDRE, claie.crottin(5));
        // Pleine : le texte traduit, le crottin reste en main.
        int messages = a.joueur.messages().size();
        a.clic(cendres);
        assertEquals(messages + 1, a.joueur.messages().size());
        assertEquals(Component.translatable("message.morefood_cheese.claie.pleine").getString(), a.message());
        // 5 − 4 leaves one ashed crottin, which stays in hand after the refusal.
        assertEquals(1, cendres.getCount());
        a.tics(AFFINAGE);
        prendre();
        assertEquals(5, a.compte(Fromage.CROTTIN_AFFINE.get()));
        assertEquals(4, a.compte(Fromage.CROTTIN_CENDRE_AFFINE.get()));
        assertEquals(0, occupees());
    }

    @Test
    void lAffinageSeJugeAuMomentDePrendre() {
        a.clic(Fromage.CROTTIN_FRAIS.get());
        // One tick short of AFFINAGE, the crottin comes back fresh.
        a.tics(AFFINAGE - 1);
        prendre();
        assertEquals(1, a.compte(Fromage.CROTTIN_FRAIS.get()));
        assertEquals(0, a.compte(Fromage.CROTTIN_AFFINE.get()));
        // Un autre objet, ou la main nue debout, ne pose ni ne prend rien.
        a.clic(Fromage.CAILLE_CHEVRE.get());
        assertEquals(1, a.compte(Fromage.CAILLE_CHEVRE.get()));
        // The ashed crottin is placed, but the standing empty-hand click does not take it, so one
        // place stays occupied.
        a.clic(Fromage.CROTTIN_CENDRE.get());
        a.clic(ItemStack.EMPTY);
        assertEquals(1, occupees());
        // Le cuisinier créatif garde son crottin.
        a.joueur.setGameMode(GameType.CREATIVE);
        ItemStack frais = new ItemStack(Fromage.CROTTIN_FRAIS.get());
        a.clic(frais);
        assertEquals(1, frais.getCount());
        assertEquals(2, occupees());
    }

    @Test
    void casserLaClaieRendSesCrottinsSelonLeurAffinage() {
        a.clic(Fromage.CROTTIN_FRAIS.get());
        a.tics(1000);
        // The fresh crottin goes in at tick 0 and the ashed one at tick 1000. After AFFINAGE −
        // 1000 more ticks the fresh one has AFFINAGE ticks and drops ripened, while the ashed one
        // has only 23000 and drops unripened.
        a.clic(Fromage.CROTTIN_CENDRE.get());
        a.tics(AFFINAGE - 1000);
        a.monde.destroyBlock(a.ici, true, a.joueur);
        // The drops are sorted by their text so that the comparison does not depend on entity
        // order.
        List<String> laches = a.monde.entites().stream().filter(e -> e instanceof ItemEntity)
                .map(e -> ((ItemEntity) e).getItem().toString()).sorted().toList();
        assertEquals(List.of("1 morefood_cheese:claie", "1 morefood_cheese:crottin_affine",
                "1 morefood_cheese:crottin_cendre"), laches);
    }
}
