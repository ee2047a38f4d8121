// Stand-in for Minecraft 1.21.1 (not the game's code): the players on a server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> joueurs = new ArrayList<>();

    public List<ServerPlayer> getPlayers() { return joueurs; }

    public ServerPlayer getPlayer(UUID id) {
        return joueurs.stream().filter(j -> j.getUUID().equals(id)).findFirst().orElse(null);
    }
}
