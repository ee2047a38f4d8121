// Stand-in for Minecraft 1.21.1 (not the game's code): a server player's connection.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer joueur;

    public ServerGamePacketListenerImpl(ServerPlayer joueur) {
        this.joueur = joueur;
    }

    public void teleport(double x, double y, double z, float lacet, float tangage) {
        joueur.moveTo(x, y, z, lacet, tangage);
    }
}
