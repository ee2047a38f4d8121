// Stand-in for Minecraft 1.21.1 (not the game's code): the server's command dispatcher. No mod here
// registers a command, so every command is unknown, and it says so as the game does.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class Commands {
    public void performPrefixedCommand(CommandSourceStack source, String commande) {
        String nom = commande.split(" ")[0];
        String texte = "Unknown or incomplete command, see below for error: " + nom;
        if (source.getEntity() instanceof Player p) p.displayClientMessage(Component.literal(texte), false);
        else System.out.println(texte);
    }
}
