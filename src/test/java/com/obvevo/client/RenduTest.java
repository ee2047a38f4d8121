/*
 * Checks that block-entity and held-item renderers follow game state by drawing into fresh buffers
 * and measuring the vertices produced. Vertices are counted, filtered by height, texture
 * coordinate, colour or normal, or checked to be finite. Each test drives its world with Atelier
 * gestures and ticks before each drawing.
 */
package com.obvevo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obvevo.Atelier;
import com.obvevo.Fromage;
import com.obvevo.bassine.BassineBlockEntity;
import com.obvevo.raclette.RacletteuseBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** J20 : ce que les rendus enregistrés par FromageClient dessinent suit l'état de leur bloc ou de l'objet tenu. */
class RenduTest {
    /**
     * Renders one block entity at partial tick 0 with an identity pose into a new buffer source,
     * so every call starts from empty buffers.
     */
    private static MultiBufferSource.BufferSource dessiner(BlockEntity be) {
        var tampons = new MultiBufferSource.BufferSource();
        Minecraft.getInstance().getBlockEntityRenderDispatcher().render(be, 0F, new PoseStack(), tampons);
        return tampons;
    }

    /**
     * Heights are in block units, and the 1.0E-3 tolerance absorbs float rounding in the drawn
     * vertices.
     */
    private static long aLaHauteur(MultiBufferSource.BufferSource tampons, double y) {
        return tampons.vertices().stream().filter(v -> Math.abs(v.y - y) < 1.0E-3).count();
    }

    @Test
    void laCuveMontreSonLaitEtSonFeu() {
        var a = new Atelier().poser(Fromage.CUVE.get());
        BlockEntity cuve = a.monde.getBlockEntity(a.ici);
        // La surface de quatre seaux, en pixels : 7,65 + 4 × 1,55.
        double surface = (7.65 + 4 * 1.55) / 16;
        assertEquals(0, aLaHauteur(dessiner(cuve), surface));
        for (int i = 0; i < 4; i++) a.geste(Items.MILK_BUCKET);
        a.tics(20);
        assertTrue(aLaHauteur(dessiner(cuve), surface) > 0);
        a.geste(Items.COAL);
        int sansFeu = dessiner(cuve).vertexCount();
        // The flint and steel lights the coal, and the extra vertices from the fire show it is
        // drawn.
        a.clic(Items.FLINT_AND_STEEL);
        assertTrue(dessiner(cuve).vertexCount() > sansFeu);
    }

    @Test
    void uneMeuleEntameeDessineMoinsQuUneEntiere() {
        var a = new Atelier();
        var sol = a.ici.below();
        // The wheel is placed on top of the block below a.ici, so its block entity ends up at
        // a.ici.
        a.joueur.gameMode.useItemOn(a.joueur, a.monde, new ItemStack(Fromage.MEULE_CHEDDAR_OBJET.get()), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(sol), Direction.UP, sol, false));
        BlockEntity meule = a.monde.getBlockEntity(a.ici);
        int entiere = dessiner(meule).vertexCount();
        // Le flanc de croûte reste dans son image.
        assertTrue(dessiner(meule).vertices().stream().allMatch(v -> v.u >= 0 && v.u <= 1));
        var donnees = a.serveur.getWorldData().overworldData();
        // Game time is moved on by 24000 ticks before the knife gesture, which then gives slices
        // and leaves a wheel drawn with fewer vertices.
        donnees.setGameTime(donnees.getGameTime() + 24000);
        a.geste(Fromage.COUTEAU_FROMAGER.get());
        assertTrue(a.compte(Fromage.TRANCHE_CHEDDAR.get()) > 0);
        assertTrue(dessiner(meule).vertexCount() < entiere);
    }

    @Test
    void laBouleTombeDansLEauEtNeLaTraversePas() {
        var a = new Atelier().poser(Fromage.BASSINE.get());
        BlockEntity bassine = a.monde.getBlockEntity(a.ici);
        // The bassine is filled with water, fed coal, lit and heated for 500 ticks. A curd then
        // gets three empty-hand gestures, each followed by EN_MAIN ticks, and a fourth gesture
        // gives the mozzarella.
        a.geste(Items.WATER_BUCKET);
        a.geste(Items.COAL);
        a.clic(Items.FLINT_AND_STEEL);
        a.tics(500);
        a.geste(Fromage.CAILLE.get());
        for (int i = 0; i < 3; i++) {
            a.geste(ItemStack.EMPTY);
            a.tics(BassineBlockEntity.EN_MAIN);
        }
        a.geste(ItemStack.EMPTY);
        assertEquals(1, a.compte(Fromage.MOZZARELLA.get()));
        // La boule blanche (les flammes, blanches aussi, ont des normales horizontales) ne descend
        // jamais loin sous l'eau (11,6 px).
        for (int t = 0; t < 13; t++) {
            // The lowest white vertex must stay above 9 px for 13 consecutive ticks; orElse(0)
            // makes a missing ball fail the check.
            float bas = (float) dessiner(bassine).vertices().stream().filter(v -> v.color == 0xFFFFFFFF && v.ny != 0)
                    .mapToDouble(v -> v.y).min().orElse(0);
            assertTrue(bas * 16 > 9, "tic " + t + " : " + bas * 16);
            a.tics(1);
        }
    }

    @Test
    void lesTiragesDesBullesEtDeLaVapeurRestentDansLeurPlage() {
        // Après des jours de jeu, les bulles de la raclette restent sur la face du fromage, dans le bloc.
        var a = new Atelier().poser(Fromage.RACLETTEUSE.get());
        a.clic(Fromage.MEULE_RACLETTE_OBJET.get());
        a.clic(ItemStack.EMPTY);
        a.tics(RacletteuseBlockEntity.FONTE);
        // A game time of 10,000,000 checks that the bubble positions still fall within the block's
        // x range from 0 to 1 at large times.
        a.serveur.getWorldData().overworldData().setGameTime(10_000_000L);
        assertTrue(dessiner(a.monde.getBlockEntity(a.ici)).vertices(RenderType.cutout()).stream()
                .allMatch(v -> v.x >= 0 && v.x <= 1));
        // La vapeur d'un bloc aux coordonnées négatives a des sommets bien définis.
        var tampons = new MultiBufferSource.BufferSource();
        // The position is packed with BlockPos.asLong, so the negative coordinates reach the steam
        // renderer the way a real block's would.
        Vapeur.dessiner(new PoseStack(), tampons, 0, 0f, 8f, 5f, 1f, new BlockPos(-1, 0, -1).asLong());
        assertTrue(tampons.vertexCount() > 0);
        assertTrue(tampons.vertices().stream().allMatch(v -> Float.isFinite(v.x) && Float.isFinite(v.z)));
    }

    @Test
    void lAssietteMangeePerdSesPatates() {
        Minecraft jeu = Minecraft.getInstance();
        jeu.rejoindre("rendu", null);
        jeu.player.getInventory().setItem(0, new ItemStack(Fromage.ASSIETTE_RACLETTE.get()));
        // A food level below 20 lets the player start eating the plate.
        jeu.player.getFoodData().setFoodLevel(10);
        jeu.tick();
        int pleine = jeu.tampons().vertexCount();
        assertTrue(pleine > 0);
        // After 11 ticks and after 22 ticks the plate is drawn with fewer vertices each time, and
        // after 32 ticks only the bowl is left in hand.
        jeu.gameMode.useItem(jeu.player, InteractionHand.MAIN_HAND);
        for (int i = 0; i < 11; i++) jeu.tick();
        int entamee = jeu.tampons().vertexCount();
        assertTrue(entamee < pleine);
        for (int i = 0; i < 11; i++) jeu.tick();
        assertTrue(jeu.tampons().vertexCount() < entamee);
        for (int i = 0; i < 10; i++) jeu.tick();
        assertTrue(jeu.player.getMainHandItem().is(Items.BOWL));
    }
}
