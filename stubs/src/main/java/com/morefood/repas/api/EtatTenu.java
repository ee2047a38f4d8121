// Stand-in for the companion mod's held-item state (com.morefood.repas.api, not its code): "b1", "b2",
// "b3" as the local player's eating of the held item passes each third, "" otherwise.
package com.morefood.repas.api;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

public final class EtatTenu {
    private EtatTenu() {}

    public static String courant() {
        var joueur = Minecraft.getInstance().player;
        if (joueur == null || !joueur.isUsingItem()) return "";
        int tiers = (LivingEntity.DUREE_REPAS - joueur.getUseItemRemainingTicks()) * 3 / LivingEntity.DUREE_REPAS;
        return tiers == 0 ? "" : "b" + Math.min(3, tiers);
    }
}
