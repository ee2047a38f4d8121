// Stand-in for the companion mod's gesture API (com.morefood.repas.api, not its code): a gesture lasts
// a fixed 12 ticks for its player, the hands are busy meanwhile, and the server runs its action at the end.
package com.morefood.repas.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class Gestes {
    /** Length of every gesture, in ticks. */
    public static final int DUREE = 12;

    /** When each player's gesture ends, in the server's tick count. */
    private static final Map<UUID, Integer> FINS = new HashMap<>();

    private Gestes() {}

    public static boolean mainsPrises(ServerPlayer joueur) {
        Integer fin = FINS.get(joueur.getUUID());
        return fin != null && fin > joueur.getServer().getTickCount();
    }

    /** Starts the gesture and returns true; the action runs on the server when it ends. */
    public static boolean jouer(ServerPlayer joueur, ResourceLocation geste, ItemStack tenu, Vec3 cible, Runnable action) {
        FINS.put(joueur.getUUID(), joueur.getServer().getTickCount() + DUREE);
        joueur.getServer().apres(DUREE, action);
        return true;
    }
}
