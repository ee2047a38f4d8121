/*
 * Follows the cheese wheels from placing through aging to cutting and breaking. poser places a
 * wheel as a player would and returns its block entity; jeune clicks with the knife on a young
 * wheel and checks the translated message with the minutes left; auSol totals the dropped stacks
 * of one item in the world. The tick counts make 1200 ticks per minute, with the minutes rounded
 * up. A test that needs a second wheel builds a second MeuleTest, so that wheel ages in its own
 * Atelier and world.
 */
package com.obvevo.cheddar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.obvevo.Fromage;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** J11 : une meule posée s'affine selon sa sorte, puis se coupe au couteau, deux tranches la part. */
class MeuleTest {
    private final com.obvevo.Atelier a = new com.obvevo.Atelier();

    /** Pose la meule comme un joueur : en main, un clic droit sur le sol sous {@code ici}. */
    private MeuleBlockEntity poser(ItemLike meule) {
        // Clicking the top face of the block below ici places the wheel at ici itself, where the
        // block entity is read back.
        BlockPos sol = a.ici.below();
        a.joueur.getInventory().setItem(a.joueur.getInventory().selected, new ItemStack(meule));
        a.joueur.gameMode.useItemOn(a.joueur, a.monde, a.joueur.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(sol), Direction.UP, sol, false));
        return (MeuleBlockEntity) a.monde.getBlockEntity(a.ici);
    }

    /** Le couteau sur une meule jeune : le message des minutes qui restent. */
    private void jeune(long minutes) {
        a.clic(Fromage.COUTEAU_FROMAGER.get());
        // The message must be the translation with the minutes filled in, and not the bare key.
        assertEquals(Component.translatable("message.morefood_cheese.meule.jeune", minutes).getString(), a.message());
        assertNotEquals("message.morefood_cheese.meule.jeune", a.message());
    }

    private int auSol(ItemLike objet) {
        return a.monde.entites().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItem())
                .filter(p -> p.is(objet.asItem())).mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void laMeuleSAffineEtSeCoupeEnTranches() {
        MeuleBlockEntity meule = poser(Fromage.MEULE_CHEDDAR_OBJET.get());
        assertTrue(a.monde.getBlockState(a.ici).is(Fromage.MEULE_CHEDDAR.get()));
        assertTrue(a.joueur.getMainHandItem().isEmpty());
        // A cheddar wheel needs 24000 ticks, which is 20 minutes. After 22799 ticks, 1201 are left
        // and round up to 2 minutes; 1200 ticks later one tick is left, which still shows 1
        // minute; the next tick makes the wheel ripe.
        jeune(20);
        a.tics(24_000 - 1201);
        jeune(2);
        a.tics(1200);
        jeune(1);
        a.tics(1);
        assertEquals(MeuleBlockEntity.PARTS, meule.parts());
        int messages = a.joueur.messages().size();
        // Cutting a ripe wheel sends no message and takes one part.
        a.geste(Fromage.COUTEAU_FROMAGER.get());
        assertEquals(messages, a.joueur.messages().size());
        assertEquals(MeuleBlockEntity.PARTS - 1, meule.parts());
        assertEquals(2, a.compte(Fromage.TRANCHE_CHEDDAR.get()));
        for (int i = 1; i < MeuleBlockEntity.PARTS; i++) a.geste(Fromage.COUTEAU_FROMAGER.get());
        // Two slices per cut give 16 in all, which holds only if PARTS is 8; the last cut removes
        // both the block and its block entity.
        assertEquals(16, a.compte(Fromage.TRANCHE_CHEDDAR.get()));
        assertTrue(a.monde.getBlockState(a.ici).isAir());
        assertNull(a.monde.getBlockEntity(a.ici));
    }

    @Test
    void chaqueSorteSAffineASonTemps() {
        poser(Fromage.MEULE_EMMENTAL_OBJET.get());
        // An emmental wheel needs 40 minutes (48000 ticks); after 36000, 12000 remain, or 10
        // minutes, and 12000 more make it ripe.
        jeune(40);
        a.tics(36_000);
        jeune(10);
        a.tics(12_000);
        a.geste(Fromage.COUTEAU_FROMAGER.get());
        assertEquals(2, a.compte(Fromage.TRANCHE_EMMENTAL.get()));

        var b = new MeuleTest();
        b.poser(Fromage.MEULE_RACLETTE_OBJET.get());
        // A raclette wheel needs 30 minutes (36000 ticks); one tick short it still shows 1 minute.
        b.jeune(30);
        b.a.tics(36_000 - 1);
        b.jeune(1);
        b.a.tics(1);
        b.a.geste(Fromage.COUTEAU_FROMAGER.get());
        assertEquals(2, b.a.compte(Fromage.TRANCHE_RACLETTE.get()));
    }

    @Test
    void casserLaMeuleLacheLaMeuleOuSesTranches() {
        poser(Fromage.MEULE_CHEDDAR_ROCOU_OBJET.get());
        a.monde.destroyBlock(a.ici, true, a.joueur);
        // A wheel broken before aging drops itself whole, not slices.
        assertEquals(1, auSol(Fromage.MEULE_CHEDDAR_ROCOU_OBJET.get()));
        assertEquals(0, auSol(Fromage.TRANCHE_CHEDDAR_ROCOU.get()));

        var b = new MeuleTest();
        b.poser(Fromage.MEULE_CHEDDAR_ROCOU_OBJET.get());
        b.a.tics(24_000);
        for (int i = 0; i < 3; i++) b.a.geste(Fromage.COUTEAU_FROMAGER.get());
        b.a.monde.destroyBlock(b.a.ici, true, b.a.joueur);
        // Three cuts put 6 slices in the inventory; the 5 parts left drop as 10 slices on the
        // ground, and the wheel item itself does not drop.
        assertEquals(10, b.auSol(Fromage.TRANCHE_CHEDDAR_ROCOU.get()));
        assertEquals(0, b.auSol(Fromage.MEULE_CHEDDAR_ROCOU_OBJET.get()));
    }
}
