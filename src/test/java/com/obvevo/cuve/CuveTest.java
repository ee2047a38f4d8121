/*
 * Drives a CUVE placed in a fresh workshop through player gestures and game ticks, and checks its
 * block entity and block state after each step. The steps run in this order: milk poured, hearth
 * fed and lit, heat, PRESURE, setting, two LYRE cuts, then ECUMOIRE scoops or a TOILE lift. The
 * helpers must be chained in that same order, because each step is refused until the earlier ones
 * are done. When a test needs a second scenario it builds another CuveTest, whose field
 * initialisers give it its own workshop and vat.
 */
package com.obvevo.cuve;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.obvevo.Fromage;
import com.obvevo.Lisible;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;

/** J4 à J6, J18 et J19 pour la cuve : tout passe par le clic droit du joueur et les tics du jeu. */
class CuveTest {
    /**
     * Each instance builds its own workshop with the CUVE placed at a.ici, so a CuveTest built
     * inside a test is an independent vat.
     */
    private final com.obvevo.Atelier a = new com.obvevo.Atelier().poser(Fromage.CUVE.get());
    private final CuveBlockEntity cuve = (CuveBlockEntity) a.monde.getBlockEntity(a.ici);

    /**
     * Repeats the gesture once per bucket; with MILK_BUCKET or LAIT_DE_CHEVRE each gesture pours a
     * single bucket, as the seaux() checks show.
     */
    private void verser(int seaux, ItemLike lait) {
        for (int i = 0; i < seaux; i++) a.geste(lait);
    }

    /** Du charbon au foyer, le briquet, puis les tics jusqu'à la chaleur voulue. */
    private void chauffer(float jusqua) {
        // Fuel must go in first, since lighting an empty hearth is refused as sans_bois.
        a.geste(Items.COAL);
        a.clic(Items.FLINT_AND_STEEL);
        // The 20000-tick cap stops a vat that never gets hot enough from looping forever; the
        // caller's next step then fails instead.
        for (int i = 0; i < 20000 && cuve.chaleur() < jusqua; i++) a.tics(1);
    }

    /** Présure, prise, puis les deux coupes de la lyre. */
    private void trancher() {
        a.geste(Fromage.PRESURE.get());
        // The first test shows that PRISE - 1 ticks after the PRESURE gesture are enough for the
        // milk to set, so waiting PRISE leaves one tick to spare.
        a.tics(CuveBlockEntity.PRISE);
        a.geste(Fromage.LYRE.get());
        // The first LYRE pass keeps the vat in CAILLE; only the second reaches TRANCHE.
        a.geste(Fromage.LYRE.get());
    }

    private CompoundTag etat() {
        return cuve.saveWithoutMetadata(RegistryAccess.BUILTIN);
    }

    /** Un refus montre son texte traduit, laisse la cuve et la main telles quelles. */
    private void refus(ItemStack tenu, String cle) {
        a.refus(tenu, "cuve." + cle);
    }

    @Test
    void laChaineEntiereDonneHuitCaillesEtLePetitLait() {
        verser(4, Items.MILK_BUCKET);
        assertEquals(4, cuve.seaux());
        assertTrue(a.joueur.getMainHandItem().is(Items.BUCKET));
        a.geste(Items.OAK_LOG);
        a.geste(Items.OAK_LOG);
        a.clic(Items.FLINT_AND_STEEL);
        assertTrue(a.monde.getBlockState(a.ici).getValue(CuveBlock.ALLUME));
        for (int i = 0; i < 2000 && cuve.chaleur() < CuveBlockEntity.TIEDE; i++) a.tics(1);
        assertTrue(cuve.chaleur() >= CuveBlockEntity.TIEDE);
        a.geste(Fromage.PRESURE.get());
        assertEquals(CuveBlockEntity.Etat.PRISE, cuve.etat());
        // Adding PRESURE hands back one GLASS_BOTTLE.
        assertEquals(1, a.compte(Items.GLASS_BOTTLE));
        // Le tic où la présure tombe compte déjà : 160 tics en tout.
        a.tics(CuveBlockEntity.PRISE - 2);
        assertEquals(CuveBlockEntity.Etat.PRISE, cuve.etat());
        a.tics(1);
        assertEquals(CuveBlockEntity.Etat.CAILLE, cuve.etat());
        a.geste(Fromage.LYRE.get());
        assertEquals(CuveBlockEntity.Etat.CAILLE, cuve.etat());
        a.geste(Fromage.LYRE.get());
        assertEquals(CuveBlockEntity.Etat.TRANCHE, cuve.etat());
        // Worked number: four buckets give eight portions, two per bucket; the one-bucket runs in
        // the next test give two curds.
        assertEquals(8, cuve.portions());
        for (int i = 0; i < 8; i++) a.geste(Fromage.ECUMOIRE.get());
        assertEquals(8, a.compte(Fromage.CAILLE.get()));
        assertEquals(CuveBlockEntity.Etat.PETIT_LAIT, cuve.etat());
        assertEquals(Lisible.Contenu.PETIT_LAIT, a.monde.getBlockState(a.ici).getValue(Lisible.CONTENU));
        // With the last portion gone the vat is PETIT_LAIT, so a ninth ECUMOIRE adds nothing and
        // the curd count stays at 8.
        a.geste(Fromage.ECUMOIRE.get());
        assertEquals(8, a.compte(Fromage.CAILLE.get()));
        // Sans combustible, le feu s'éteint et le lait revient à la température de la pièce.
        a.tics(20000);
        assertFalse(cuve.allume());
        assertFalse(a.monde.getBlockState(a.ici).getValue(CuveBlock.ALLUME));
        assertEquals(CuveBlockEntity.PIECE, cuve.chaleur(), 0.01F);
    }

    @Test
    void leRocouEtLeLaitDeChevreDonnentLeursCailles() {
        verser(1, Items.MILK_BUCKET);
        a.geste(Fromage.ROCOU.get());
        assertTrue(cuve.rocou());
        assertEquals(1, a.compte(Items.GLASS_BOTTLE));
        // With cow milk and ROCOU in, a second ROCOU and any goat milk are both refused.
        refus(new ItemStack(Fromage.ROCOU.get()), "deja_rocou");
        refus(new ItemStack(Fromage.LAIT_DE_CHEVRE.get()), "deux_laits");
        chauffer(CuveBlockEntity.TIEDE);
        trancher();
        a.geste(Fromage.ECUMOIRE.get());
        a.geste(Fromage.ECUMOIRE.get());
        assertEquals(2, a.compte(Fromage.CAILLE_ROCOU.get()));

        var b = new CuveTest();
        b.verser(1, Fromage.LAIT_DE_CHEVRE.get());
        assertTrue(b.a.joueur.getMainHandItem().is(Items.BUCKET));
        assertTrue(b.a.monde.getBlockState(b.a.ici).getValue(Lisible.CHEVRE));
        b.refus(new ItemStack(Fromage.ROCOU.get()), "rocou_chevre");
        b.refus(new ItemStack(Items.MILK_BUCKET), "deux_laits");
        // Le lait de chèvre puisé revient en lait de chèvre.
        b.a.joueur.setShiftKeyDown(true);
        // Sneaking with an empty bucket draws the goat milk back out as LAIT_DE_CHEVRE, not as
        // MILK_BUCKET.
        b.a.clic(Items.BUCKET);
        assertTrue(b.a.joueur.getMainHandItem().is(Fromage.LAIT_DE_CHEVRE.get()));
        b.a.joueur.setShiftKeyDown(false);
        b.verser(1, Fromage.LAIT_DE_CHEVRE.get());
        b.chauffer(CuveBlockEntity.TIEDE);
        b.trancher();
        b.a.geste(Fromage.ECUMOIRE.get());
        b.a.geste(Fromage.ECUMOIRE.get());
        // Goat milk gives two CAILLE_CHEVRE per bucket and never plain CAILLE.
        assertEquals(2, b.a.compte(Fromage.CAILLE_CHEVRE.get()));
        assertEquals(0, b.a.compte(Fromage.CAILLE.get()));
        assertEquals(CuveBlockEntity.Etat.PETIT_LAIT, b.cuve.etat());
    }

    @Test
    void laToileLeveUnBallotSelonLaCuisson() {
        verser(4, Items.MILK_BUCKET);
        chauffer(CuveBlockEntity.TIEDE);
        trancher();
        // The curd is heated on from TIEDE to CUISSON before the empty-hand stirs that cook it.
        for (int i = 0; i < 20000 && cuve.chaleur() < CuveBlockEntity.CUISSON; i++) a.tics(1);
        a.geste(ItemStack.EMPTY);
        assertEquals(1, cuve.cuisson());
        // A second stir straight away is ignored: cuisson() stays at 1 until BRASSAGE ticks have
        // passed.
        a.geste(ItemStack.EMPTY);
        assertEquals(1, cuve.cuisson(), "un brassage tous les 70 tics");
        a.tics(CuveBlockEntity.BRASSAGE);
        a.geste(ItemStack.EMPTY);
        // Two stirs BRASSAGE ticks apart are enough to make the curd cuit here.
        assertTrue(cuve.cuit());
        assertTrue(a.monde.getBlockState(a.ici).getValue(Lisible.CUIT));
        a.geste(Fromage.TOILE.get());
        // Cooked curd lifts as one BALLOT_EMMENTAL and leaves PETIT_LAIT; the uncooked vat below
        // gives BALLOT_RACLETTE and uses up the TOILE.
        assertEquals(1, a.compte(Fromage.BALLOT_EMMENTAL.get()));
        assertEquals(CuveBlockEntity.Etat.PETIT_LAIT, cuve.etat());

        var b = new CuveTest();
        b.verser(4, Items.MILK_BUCKET);
        b.chauffer(CuveBlockEntity.TIEDE);
        b.trancher();
        b.a.geste(Fromage.TOILE.get());
        assertEquals(1, b.a.compte(Fromage.BALLOT_RACLETTE.get()));
        assertEquals(0, b.a.compte(Fromage.TOILE.get()));

        var c = new CuveTest();
        c.verser(3, Items.MILK_BUCKET);
        c.chauffer(CuveBlockEntity.TIEDE);
        c.trancher();
        // Worked number: three buckets give six portions, and a full vat scooped once holds seven;
        // the TOILE is refused in both cases, each short of eight.
        c.refus(new ItemStack(Fromage.TOILE.get()), "toile_pleine_cuve");
        c.a.geste(Fromage.ECUMOIRE.get());
        var d = new CuveTest();
        d.verser(4, Items.MILK_BUCKET);
        d.chauffer(CuveBlockEntity.TIEDE);
        d.trancher();
        d.a.geste(Fromage.ECUMOIRE.get());
        d.refus(new ItemStack(Fromage.TOILE.get()), "toile_pleine_cuve");
    }

    @Test
    void lesRefusMontrentLeurMessageEtNeChangentRien() {
        // Refusals are checked in the order the vat fills: no fuel, no milk, full, too cold for
        // PRESURE, not yet set for the LYRE.
        refus(new ItemStack(Items.FLINT_AND_STEEL), "sans_bois");
        refus(new ItemStack(Fromage.PRESURE.get()), "sans_lait");
        verser(4, Items.MILK_BUCKET);
        refus(new ItemStack(Items.MILK_BUCKET), "pleine");
        refus(new ItemStack(Fromage.PRESURE.get()), "trop_froid");
        refus(new ItemStack(Fromage.LYRE.get()), "pas_pris");
        chauffer(CuveBlockEntity.TIEDE);
        refus(new ItemStack(Items.FLINT_AND_STEEL), "deja_allume");
        a.geste(Fromage.PRESURE.get());
        refus(new ItemStack(Fromage.PRESURE.get()), "deja_presure");
        refus(new ItemStack(Items.MILK_BUCKET), "occupee");

        var b = new CuveTest();
        b.verser(1, Items.MILK_BUCKET);
        b.chauffer(CuveBlockEntity.TROP_CHAUD + 1);
        b.refus(new ItemStack(Fromage.PRESURE.get()), "trop_chaud");
        // Five gestures with four COAL each are accepted, and a sixth is refused as foyer_plein.
        for (int i = 0; i < 5; i++) b.a.geste(new ItemStack(Items.COAL, 4));
        b.refus(new ItemStack(Items.COAL, 4), "foyer_plein");
        // Le briquet s'use, même pour un cuisinier ; la boule de feu se consomme.
        var c = new CuveTest();
        c.a.geste(Items.OAK_LOG);
        // Two FIRE_CHARGE come back as one, so each lighting consumes a charge.
        c.a.clic(new ItemStack(Items.FIRE_CHARGE, 2));
        assertEquals(1, c.a.joueur.getMainHandItem().getCount());
        assertTrue(c.cuve.allume());
    }

    @Test
    void accroupiLeSeauPuiseEtLaMainNueVide() {
        verser(2, Items.MILK_BUCKET);
        a.joueur.setShiftKeyDown(true);
        // Sneaking with three empty buckets draws one: the vat goes from two buckets to one, two
        // empties stay in hand and the filled one reaches the inventory.
        a.clic(new ItemStack(Items.BUCKET, 3));
        assertEquals(1, cuve.seaux());
        assertEquals(2, a.joueur.getMainHandItem().getCount());
        assertEquals(1, a.compte(Items.MILK_BUCKET));
        a.clic(ItemStack.EMPTY);
        assertEquals(0, cuve.seaux());
        assertEquals(Lisible.Contenu.VIDE, a.monde.getBlockState(a.ici).getValue(Lisible.CONTENU));
        // Accroupi avec un seau plein, la cuve n'est pas utilisée ; debout, un seau vide ne puise pas.
        verser(1, Items.MILK_BUCKET);
        assertEquals(0, cuve.seaux());
        a.joueur.setShiftKeyDown(false);
        verser(1, Items.MILK_BUCKET);
        a.clic(Items.BUCKET);
        assertEquals(1, cuve.seaux());
    }

    @Test
    void leFoyerSeRemplitParLaCapacite() {
        // The hearth handler exists for a given side, and NORTH and DOWN give the same object,
        // while a null side gives none.
        var foyer = a.monde.getCapability(Capabilities.ItemHandler.BLOCK, a.ici, Direction.NORTH);
        assertNull(a.monde.getCapability(Capabilities.ItemHandler.BLOCK, a.ici, null));
        assertTrue(foyer == a.monde.getCapability(Capabilities.ItemHandler.BLOCK, a.ici, Direction.DOWN));
        ItemStack seau = new ItemStack(Items.LAVA_BUCKET);
        // Returning the very same stack instance means the LAVA_BUCKET was not taken.
        assertTrue(foyer.insertItem(0, seau, false) == seau);
        ItemStack reste = foyer.insertItem(0, new ItemStack(Items.COAL, 64), true);
        // Worked number: of 64 COAL, 60 come back, so the empty hearth takes four; simulating
        // leaves combustible at 0.
        assertEquals(60, reste.getCount());
        assertEquals(0, cuve.combustible());
        assertEquals(60, foyer.insertItem(0, new ItemStack(Items.COAL, 64), false).getCount());
        assertEquals(CuveBlockEntity.FOYER_MAX, cuve.combustible());
        assertTrue(foyer.extractItem(0, 1, false).isEmpty());
        assertTrue(a.monde.getBlockState(a.ici).getValue(Lisible.FOYER));
    }

    @Test
    void accroupiSeulsLeCombustibleEtLeSeauVideUtilisentLaCuve() {
        a.joueur.setShiftKeyDown(true);
        a.geste(Items.OAK_LOG);
        assertEquals(300, cuve.combustible());
        a.geste(Items.LAVA_BUCKET);
        assertEquals(300, cuve.combustible());
        a.geste(Fromage.PRESURE.get());
        // Sneaking with PRESURE gives no message at all; standing, it is refused as sans_lait.
        assertEquals("", a.message());
        a.joueur.setShiftKeyDown(false);
        a.geste(Fromage.PRESURE.get());
        assertEquals(Component.translatable("message.morefood_cheese.cuve.sans_lait").getString(), a.message());
    }

    @Test
    void unGesteALaFoisEtLEffetPerimeSePerd() {
        a.clic(Items.MILK_BUCKET);
        a.clic(Items.MILK_BUCKET);
        // Two quick clicks: the vat stays at 0 for 11 ticks and the first pour lands on the 12th,
        // while the second click adds nothing.
        a.tics(11);
        assertEquals(0, cuve.seaux());
        a.tics(1);
        assertEquals(1, cuve.seaux());
        // Un autre cuisinier change la cuve pendant le geste : l'effet en attente est abandonné.
        ServerPlayer autre = new ServerPlayer(a.serveur, a.monde);
        autre.getInventory().setItem(0, new ItemStack(Items.MILK_BUCKET));
        autre.gameMode.useItemOn(autre, a.monde, autre.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(a.ici), Direction.UP, a.ici, false));
        a.tics(5);
        a.clic(Items.MILK_BUCKET);
        a.tics(20);
        // After the other player's pour, the first player's pending pour is dropped: only that one
        // bucket lands (2 in all) and the first player keeps the full bucket.
        assertEquals(2, cuve.seaux());
        assertTrue(a.joueur.getMainHandItem().is(Items.MILK_BUCKET));
    }

    @Test
    void laSauvegardeEtLaCopieDuClientGardentLEtat() {
        ClientLevel client = new ClientLevel(a.monde);
        // Server updates for the vat are passed to client.recevoir, so the client keeps its own
        // copy.
        a.monde.setClient(client::recevoir);
        verser(3, Items.MILK_BUCKET);
        chauffer(40);
        a.geste(Fromage.PRESURE.get());
        // La chaleur part vers le client une fois par seconde.
        while (a.monde.getGameTime() % 20 != 0) a.tics(1);
        CuveBlockEntity copie = (CuveBlockEntity) client.getBlockEntity(a.ici);
        // The client copy must save the same data and hold an equal block state.
        assertEquals(etat(), copie.saveWithoutMetadata(RegistryAccess.BUILTIN));
        assertEquals(CuveBlockEntity.Etat.PRISE, copie.etat());
        assertEquals(a.monde.getBlockState(a.ici), client.getBlockState(a.ici));
        var etatBloc = a.monde.getBlockState(a.ici);
        assertEquals(3, etatBloc.getValue(Lisible.SEAUX));
        assertEquals(Lisible.Contenu.PRISE, etatBloc.getValue(Lisible.CONTENU));
        assertEquals(Lisible.Temperature.TIEDE, etatBloc.getValue(Lisible.TEMPERATURE));
        assertTrue(etatBloc.getValue(Lisible.FOYER));
        assertFalse(etatBloc.getValue(Lisible.CHEVRE));
        CuveBlockEntity relue = new CuveBlockEntity(a.ici, etatBloc);
        // A fresh block entity loaded from the saved tag must save the same tag and give the same
        // chaleur.
        relue.loadWithComponents(etat(), RegistryAccess.BUILTIN);
        assertEquals(etat(), relue.saveWithoutMetadata(RegistryAccess.BUILTIN));
        assertEquals(cuve.chaleur(), relue.chaleur());
    }
}
