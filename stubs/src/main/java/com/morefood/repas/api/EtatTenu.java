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
        int fait = LivingEntity.DUREE_REPAS - joueur.getUseItemRemainingTicks();
        return "b" + Math.min(3, 1 + fait * 3 / LivingEntity.DUREE_REPAS);
    }
}
