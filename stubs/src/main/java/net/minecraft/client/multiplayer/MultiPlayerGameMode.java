// Stand-in for Minecraft 1.21.1 (not the game's code): the client's clicks, which take the server
// path in single player (the client runs an item's own use first, as the game does).
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    public InteractionResult useItemOn(LocalPlayer joueur, InteractionHand main, BlockHitResult visee) {
        ServerPlayer s = joueur.joueurDuServeur();
        return s.gameMode.useItemOn(s, s.serverLevel(), s.getItemInHand(main), main, visee);
    }

    public InteractionResult useItem(Player joueur, InteractionHand main) {
        ItemStack tenu = joueur.getItemInHand(main);
        if (tenu.isEmpty()) return InteractionResult.PASS;
        InteractionResult client = tenu.getItem().use(joueur.level(), joueur, main).getResult();
        ServerPlayer s = ((LocalPlayer) joueur).joueurDuServeur();
        s.gameMode.useItem(s, s.serverLevel(), s.getItemInHand(main), main);
        return client;
    }

    public InteractionResult interact(Player joueur, Entity cible, InteractionHand main) {
        InteractionResult client = joueur.interactOn(cible, main);
        ((LocalPlayer) joueur).joueurDuServeur().interactOn(cible, main);
        return client;
    }
}
