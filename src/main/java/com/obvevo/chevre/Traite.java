package com.obvevo.chevre;

import com.obvevo.Fromage;
import com.morefood.repas.api.Gestes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Traire une chevre adulte avec un seau en main principale donne un seau de lait
 * de chevre ; la traite est jouee comme un geste quand {@code Gestes} le peut.
 */
@EventBusSubscriber(modid = "morefood_cheese")
public final class Traite {
    private Traite() {
    }

    private static final ResourceLocation TRAIRE = ResourceLocation.fromNamespaceAndPath("morefood_cheese",
            "gestes/traire");

    @SubscribeEvent
    static void surLaChevre(PlayerInteractEvent.EntityInteract evenement) {
        // Baby goats are ignored so vanilla handling still applies to them.
        if (!(evenement.getTarget() instanceof Goat chevre) || chevre.isBaby()) return;
        if (evenement.getHand() != InteractionHand.MAIN_HAND) return;
        // Only an empty bucket in the main hand counts; this event fires once per hand.
        if (!evenement.getItemStack().is(Items.BUCKET)) return;

        // Cancelled on both sides so the vanilla goat milking does not also run and give a plain
        // milk bucket.
        evenement.setCanceled(true);
        evenement.setCancellationResult(InteractionResult.sidedSuccess(evenement.getLevel().isClientSide()));
        // Client side, or a cook whose hands are busy, stops here. The interaction is still
        // consumed, so nothing is milked.
        if (!(evenement.getEntity() instanceof ServerPlayer cuisinier) || Gestes.mainsPrises(cuisinier)) {
            return;
        }

        // Le lait ne vient qu'a la fin du geste, si le seau est encore en main et la chevre proche.
        Runnable traire = () -> {
            ItemStack seau = cuisinier.getMainHandItem();
            // The checks are repeated because the gesture can end several ticks later. 9 is the
            // squared distance, so 3 blocks.
            if (!seau.is(Items.BUCKET) || !chevre.isAlive() || chevre.distanceToSqr(cuisinier) > 9) {
                return;
            }
            cuisinier.setItemInHand(InteractionHand.MAIN_HAND,
                    ItemUtils.createFilledResult(seau, cuisinier, new ItemStack(Fromage.LAIT_DE_CHEVRE.get())));
            chevre.level().playSound(null, chevre, SoundEvents.GOAT_MILK, SoundSource.NEUTRAL, 1, 1);
        };

        // The gesture aims at 40% of the goat's height, around its flank.
        Vec3 cible = chevre.position().add(0, chevre.getBbHeight() * 0.4, 0);
        // If Gestes cannot play the gesture, milking happens at once.
        if (!Gestes.jouer(cuisinier, TRAIRE, new ItemStack(Items.BUCKET), cible, traire)) traire.run();
    }
}
