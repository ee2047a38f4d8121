package com.obvevo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;
import com.obvevo.Atelier;
import com.obvevo.Fromage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** J20 : ce que les rendus enregistrés par FromageClient dessinent suit l'état de leur bloc ou de l'objet tenu. */
class RenduTest {
    private static MultiBufferSource.BufferSource dessiner(BlockEntity be) {
        var tampons = new MultiBufferSource.BufferSource();
        Minecraft.getInstance().getBlockEntityRenderDispatcher().render(be, 0F, new PoseStack(), tampons);
        return tampons;
    }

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
        a.clic(Items.FLINT_AND_STEEL);
        assertTrue(dessiner(cuve).vertexCount() > sansFeu);
    }

    @Test
    void uneMeuleEntameeDessineMoinsQuUneEntiere() {
        var a = new Atelier();
        var sol = a.ici.below();
        a.joueur.gameMode.useItemOn(a.joueur, a.monde, new ItemStack(Fromage.MEULE_CHEDDAR_OBJET.get()), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(sol), Direction.UP, sol, false));
        BlockEntity meule = a.monde.getBlockEntity(a.ici);
        int entiere = dessiner(meule).vertexCount();
        var donnees = a.serveur.getWorldData().overworldData();
        donnees.setGameTime(donnees.getGameTime() + 24000);
        a.geste(Fromage.COUTEAU_FROMAGER.get());
        assertTrue(a.compte(Fromage.TRANCHE_CHEDDAR.get()) > 0);
        assertTrue(dessiner(meule).vertexCount() < entiere);
    }

    @Test
    void lAssietteMangeePerdSesPatates() {
        Minecraft jeu = Minecraft.getInstance();
        jeu.rejoindre("rendu", null);
        jeu.player.getInventory().setItem(0, new ItemStack(Fromage.ASSIETTE_RACLETTE.get()));
        jeu.player.getFoodData().setFoodLevel(10);
        jeu.tick();
        int pleine = jeu.tampons().vertexCount();
        assertTrue(pleine > 0);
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
